/*
 * Builds paths for saved media and diagnosis output, either under the external storage folder
 * named by the current mediaSaveFileDir setting or under the app's internal files directory.
 * getSaveFilePath joins that root, a relative name and a format, and creates only the root folder.
 * Each directory getter passes that path to checkAndCreatFile, which creates the full folder chain
 * and turns any failure into null. getSdCardPath appends a getCurrentTime timestamp to the Record
 * or Capture directory to name a new recording or snapshot. Return conventions differ:
 * getSaveFilePath gives "" on failure, while the directory getters give null.
 */
package com.lanvitia.play.utils;

import android.os.Environment;
import android.os.StatFs;

import com.elladex.base.utils.KLog;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.application.CustomApplication;

import java.io.File;
import java.io.IOException;

public class SdcardPath {
	private static final boolean debug = true;
	public static String FILE_NAME = "EFiles";
	/**
	 * Ends with a separator so it can be used directly as a path prefix.
	 */
	public static String IMAGE_CACHE = "SectionPlayback" + File.separator;
	/**
	 * Bytes per megabyte, used as the divisor in freeSpaceOnSD.
	 */
	private int MB = 1024 * 1024;

	/**
	 * Only MEDIA_MOUNTED counts, so storage mounted read-only also returns false.
	 */
	public static boolean isSdCardExist() { // Detect whether you can use

		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Available blocks times block size, in double to avoid int overflow, divided by MB and
	 * truncated. Example: 250000 blocks of 4096 bytes is 1,024,000,000 bytes, which is 976.56 MB,
	 * returned as 976.
	 */
	public int freeSpaceOnSD() { // Get free space in MB

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * Get a timestamped file path in the record or capture directory,
	 * empty if the directory is unavailable
	 */
	public static String getSdCardPath(Boolean isVideo) {
		// isVideo is a Boolean, so a null argument throws NullPointerException when it is unboxed
		// in the check below.
		String appRootDirectory = "";
		if (isVideo) {
			appRootDirectory = getRecordDirectory();
		} else {
			appRootDirectory = getCaptureDirectory();
		}

		String path = "";
		// The directory getters return null when the folder can't be made, so an unavailable
		// directory yields "" here.
		if (StringUtils.isEmpty(appRootDirectory)) {
			return path;
		}
		// The name is the timestamp alone, yyyyMMddHHmmss.SSS, with no extension; the caller adds
		// one.
		path = appRootDirectory + File.separator + getCurrentTime() ;
		KLog.i(true, KLog.wrapKeyValue("path", path));
		return path;

	}
	
	/**
	 * Creates thumbnail/<deviceID> under the external root and returns null if that folder can't
	 * be made or storage is unmounted.
	 */
	public static String getThumbnailPath(String deviceID) {
		String thumbnailPath = SdcardPath
				.getSaveFilePath("thumbnail"
						+ File.separator + deviceID);
		if (!SdcardPath.checkAndCreatFile(thumbnailPath, true)) {

			thumbnailPath = null;
		}
		return thumbnailPath;
	}

	/**
	 * Same layout under the internal files directory, which needs no mount check.
	 */
	public static String getInternalThumbnailPath(String deviceID) {
		String thumbnailPath = getInternalSaveFilePath("thumbnail"
				+ File.separator + deviceID);
		if (!checkAndCreatFile(thumbnailPath, true)) {
			thumbnailPath = null;
		}
		return thumbnailPath;
	}

	/**
	 * @param fileName
	 *            need to save the file name
	 * @param format
	 *            need to save the file format
	 * @return To save the file path, if you can not create the directory,
	 *         return an empty string
	 */
	public static String getSaveFilePath(String fileName, String format) {
		// fileName may contain separators, but only the root folder is created here. Example:
		// fileName "Capture" with format "" gives <external>/<mediaSaveFileDir>/Capture, and the
		// Capture folder itself is made later by checkAndCreatFile.
		String mediaSaveFileDir = CustomApplication.getInstance().mCurrentSetting.mediaSaveFileDir;

		// judge whether SD card is mounted
		boolean sdCardExist = SdcardPath.isSdCardExist();
		if (!sdCardExist) {
			return "";
		}

		String sdpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator;

		String filePath = "";
		// To determine if there is this directory
		File createSavePath = new File(sdpath + mediaSaveFileDir);
		// There is no directory to create directories
		if (createSavePath.exists() || createSavePath.mkdirs()) {
			filePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + mediaSaveFileDir
					+ File.separator + fileName + format;

			KLog.i(true, KLog.wrapKeyValue("filePath", filePath));

		}

		return filePath;
	}

	public static String getSaveFilePath(String fileName) {
		return getSaveFilePath(fileName, "");
	}

	public static String getInternalSaveFilePath(String fileName) {
		return getInternalSaveFilePath(fileName, "");
	}

	public static String getInternalSaveFilePath(String fileName, String format) {
		File filesDir = CustomApplication.getInstance().getFilesDir();
		String filePath = "";

		// The files directory is not created here; if it is missing, "" is returned.
		if (filesDir.exists()) {
			filePath = filesDir.getAbsolutePath() + File.separator + fileName
					+ format;

			KLog.i(true, KLog.wrapKeyValue("filePath", filePath));
		}

		return filePath;
	}

	/**
	 * Returns true when the path already exists as the requested kind or is created now. It
	 * returns false for an empty path, a kind mismatch or a failed creation. Folders are made with
	 * mkdirs, including parents. A file is created only as the leaf, so a missing parent makes
	 * createNewFile throw, and that exception is only printed.
	 */
	public static boolean checkAndCreatFile(String filePathString,
			boolean isFolder) {
		boolean result = false;

		if (StringUtils.isEmpty(filePathString)) {

			return result;
		}
		File file = new File(filePathString);
		if (!file.exists()) {
			if (isFolder) {
				result = file.mkdirs();
			} else {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Success is judged by exists() rather than createNewFile's return, so a file that
				// already appeared also counts.
				result = file.exists();
			}
		} else {
			// An existing regular file where a folder is wanted, or the reverse, returns false
			// without any change.
			if (file.isDirectory() == isFolder) {
				result = true;
			} else {
				result = false;
			}

		}

		return result;
	}

	public static String getCurrentTime() {
		// Millisecond precision: two calls in the same millisecond give the same name.
		String formatePattern = "yyyyMMddHHmmss.SSS";
		String formateTimeDayToString = TimeFormatePresenter.formateTimeDayToString(
				System.currentTimeMillis(), formatePattern);

		KLog.i(true,
				KLog.wrapKeyValue("formateTimeDayToString",
						formateTimeDayToString));

		return formateTimeDayToString;

	}
	
	public static long getCurrentTimeMillis() {


		return System.currentTimeMillis();

	}

	/**
	 * @return return null if failed
	 */
	public static String getAPPRootDirectory() {

		// Unlike getSaveFilePath, this returns null, not "", both when storage is unmounted and
		// when the root folder can't be created.
		String appRootDirectory = null;

		// judge whether SD card is mounted
		boolean sdCardExist = SdcardPath.isSdCardExist();
		if (!sdCardExist) {
			return appRootDirectory;
		}

		String mediaSaveFileDir = CustomApplication.getInstance().mCurrentSetting.mediaSaveFileDir;

		String sdpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();

		appRootDirectory = sdpath + File.separator + mediaSaveFileDir;

		boolean checkAndCreatFile = SdcardPath.checkAndCreatFile(
				appRootDirectory, true);
		if (!checkAndCreatFile) {
			appRootDirectory = null;
		}
		return appRootDirectory;

	}

	/**
	 * @category need to add  /RootDirectory/Capture path if failed, return null
	 */
	public static String getCaptureDirectory() {
		// getSaveFilePath returns "" when unmounted; checkAndCreatFile then fails, so this returns
		// null.
		String captureDirectoryPath = "";

		captureDirectoryPath = SdcardPath.getSaveFilePath("Capture");
		if (!SdcardPath.checkAndCreatFile(captureDirectoryPath, true)) {

			captureDirectoryPath = null;

		}

		return captureDirectoryPath;

	}

	/**
	 * @category need to add /RootDirectory/Record path if failed, return null
	 */	
	public static String getRecordDirectory() {
		String recordDirectoryPath = "";

		recordDirectoryPath = SdcardPath.getSaveFilePath("Record");
		if (!SdcardPath.checkAndCreatFile(recordDirectoryPath, true)) {

			recordDirectoryPath = null;

		}

		return recordDirectoryPath;

	}

	/**
	 * @category need to add /RootDirectory/Record/Thumb path if failed,
	 *           return null
	 */	
	public static String getRecordThumbDirectory() {
		// mkdirs creates the Record folder too if it is missing.
		String recordThumbDirectoryPath = "";

		recordThumbDirectoryPath = SdcardPath.getSaveFilePath("Record" + File.separator + "Thumb");
		if (!SdcardPath.checkAndCreatFile(recordThumbDirectoryPath, true)) {

			recordThumbDirectoryPath = null;

		}

		return recordThumbDirectoryPath;

	}

	/**
	 * @category need to add /RootDirectory/Diagnosis path if failed, return null
	 */
	public static String getDiagnosisDirectory() {
		String diagnosisDirectoryPath = "";

		diagnosisDirectoryPath = SdcardPath.getSaveFilePath("Diagnosis");
		if (!SdcardPath.checkAndCreatFile(diagnosisDirectoryPath, true)) {

			diagnosisDirectoryPath = null;

		}

		return diagnosisDirectoryPath;

	}

	public static String getDiagnosisBuglyDirectory() {
		String buglyDirectoryPath = "";

		// Diagnosis/Bugly under the media root; mkdirs creates Diagnosis as well if needed.
		buglyDirectoryPath = SdcardPath
				.getSaveFilePath("Diagnosis"
						+ File.separator + "Bugly");
		if (!SdcardPath.checkAndCreatFile(buglyDirectoryPath, true)) {

			buglyDirectoryPath = null;

		}

		return buglyDirectoryPath;

	}

	public static String getDiagnosisErrorDirectory() {
		String errorDirectoryPath = "";

		errorDirectoryPath = SdcardPath
				.getSaveFilePath("Diagnosis"
						+ File.separator + "Error");
		if (!SdcardPath.checkAndCreatFile(errorDirectoryPath, true)) {

			errorDirectoryPath = null;

		}

		return errorDirectoryPath;

	}

	public static String getDiagnosisErrorSimpleDirectory() {
		String errorSimpleDirectoryPath = "";

		// Diagnosis/Error/Simple; all intermediate folders are created by mkdirs.
		errorSimpleDirectoryPath = SdcardPath
				.getSaveFilePath("Diagnosis"
						+ File.separator + "Error"
						+ File.separator + "Simple");
		if (!SdcardPath.checkAndCreatFile(errorSimpleDirectoryPath, true)) {

			errorSimpleDirectoryPath = null;

		}

		return errorSimpleDirectoryPath;

	}

	public static String getDiagnosisErrorComplexDirectory() {
		String errorComplexDirectoryPath = "";

		// Diagnosis/Error/Complex, null on failure.
		errorComplexDirectoryPath = SdcardPath
				.getSaveFilePath("Diagnosis"
						+ File.separator + "Error"
						+ File.separator + "Complex");
		if (!SdcardPath.checkAndCreatFile(errorComplexDirectoryPath, true)) {

			errorComplexDirectoryPath = null;

		}

		return errorComplexDirectoryPath;

	}

	public static String getDiagnosisErrorComplexZipDirectory() {
		String errorComplexZipDirectoryPath = "";

		// Diagnosis/Error/ComplexZip, a sibling of Complex rather than a child of it.
		errorComplexZipDirectoryPath = SdcardPath
				.getSaveFilePath("Diagnosis"
						+ File.separator + "Error"
						+ File.separator + "ComplexZip");
		if (!SdcardPath.checkAndCreatFile(errorComplexZipDirectoryPath, true)) {

			errorComplexZipDirectoryPath = null;

		}

		return errorComplexZipDirectoryPath;

	}

	public static String getDiagnosisLogDirectory() {
		String logDirectoryPath = "";

		// Diagnosis/Log, the parent of the Record and Zip log folders below.
		logDirectoryPath = SdcardPath
				.getSaveFilePath("Diagnosis"
						+ File.separator + "Log");
		if (!SdcardPath.checkAndCreatFile(logDirectoryPath, true)) {

			logDirectoryPath = null;

		}

		return logDirectoryPath;

	}

	/**
	 * @category create a temporary data stored folder
	 */
	public static String getTemporaryDataPath() {
		String temporaryDataPath;

		// The temporary folder lives under Diagnosis/Temp, not at the media root.
		temporaryDataPath = SdcardPath.getSaveFilePath("Diagnosis"
				+ File.separator + "Temp");
		if (!SdcardPath.checkAndCreatFile(temporaryDataPath, true)) {

			temporaryDataPath = null;

		}

		return temporaryDataPath;
	}

	public static String getDiagnosisLogRocordDirectory() {
		String logRocordDirectoryPath = "";

		// Diagnosis/Log/Record, which is separate from the top-level Record folder used for
		// recordings.
		logRocordDirectoryPath = SdcardPath
				.getSaveFilePath("Diagnosis"
						+ File.separator + "Log"
						+ File.separator + "Record");
		if (!SdcardPath.checkAndCreatFile(logRocordDirectoryPath, true)) {

			logRocordDirectoryPath = null;

		}

		return logRocordDirectoryPath;

	}

	public static String getDiagnosisLogZipDirectory() {
		String logZipDirectoryPath = "";

		// Diagnosis/Log/Zip, null on failure.
		logZipDirectoryPath = SdcardPath
				.getSaveFilePath("Diagnosis"
						+ File.separator + "Log"
						+ File.separator + "Zip");
		if (!SdcardPath.checkAndCreatFile(logZipDirectoryPath, true)) {

			logZipDirectoryPath = null;

		}

		return logZipDirectoryPath;

	}

	/**
	 * @category create alarm pictures cache directory
	 */
	public static String getAlarmPicCacheDirectory() {
		// AlarmPic folder directly under the media root, null if storage is unmounted or creation
		// fails.
		String alarmPicCacheDirectory = SdcardPath.getSaveFilePath("AlarmPic");
		if (!SdcardPath.checkAndCreatFile(alarmPicCacheDirectory, true)) {
			
			alarmPicCacheDirectory = null;
		}
		return alarmPicCacheDirectory;
	}
}
