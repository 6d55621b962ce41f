/*
 * Holds one alarm-output record and derives its channel index, output index and device type,
 * either from two-character hex fields of stResourceCode or, by sdkType, from dwChancelId and
 * szName; set sdkType before reading these.
 */
package com.fenrora.airplayer.bean;

public class AlarmOutBean
{
	/**
	 * 外部报警资源码
	 */
	public String stResourceCode = "0000000000000000";

	/**
	 * 报警输出控制状态
	 * <p>
	 * 0-关闭 1-打开
	 */
	public int u8Status;// /*外部报警输出控制状态 0-关闭 1-打开*/

	/**
	 * 事件发生状态
	 * <p>
	 */
	public int u8OperType;// /*事件发生状态*/

	private int sdkType;

	private int dwChancelId;

	private int dwDurationSec;

	private String szName;

	public int getSdkType()
	{
		return sdkType;
	}

	public void setSdkType(int sdkType)
	{
		this.sdkType = sdkType;
	}

	public int getDwChancelId()
	{
		return dwChancelId;
	}

	public void setDwChancelId(int dwChancelId)
	{
		this.dwChancelId = dwChancelId;
	}

	public int getDwDurationSec()
	{
		return dwDurationSec;
	}

	public void setDwDurationSec(int dwDurationSec)
	{
		this.dwDurationSec = dwDurationSec;
	}

	public String getSzName()
	{
		return szName;
	}

	public void setSzName(String szName)
	{
		this.szName = szName;
	}

	public String getStResourceCode()
	{
		return stResourceCode;
	}

	public void setStResourceCode(String stResourceCode)
	{
		this.stResourceCode = stResourceCode;
	}

	public int getU8Status()
	{
		return u8Status;
	}

	public void setU8Status(int u8Status)
	{
		this.u8Status = u8Status;
	}

	public int getU8OperType()
	{
		return u8OperType;
	}

	public void setU8OperType(int u8OperType)
	{
		this.u8OperType = u8OperType;
	}

	
	/**
	 * sdkType 0 parses characters 4-5 as hex, e.g. "1F" gives 31; other types return dwChancelId.
	 */
	public int getChannelIndex()
	{
		int channelIndex = dwChancelId;

		if (sdkType == 0)
		{
			channelIndex = Integer.parseInt(stResourceCode.substring(4, 6), 16);

		}

		return channelIndex;
	}

	/**
	 * Characters 14-15 are parsed as hex and returned in decimal, e.g. "0C" gives "12"; sdkType 1
	 * with a name returns the text after the last underscore, e.g. "out_3" gives "3", or the whole
	 * name if it has no underscore.
	 */
	public String getAlarmOutChannelIndex()
	{

		String channelIndex = String.valueOf(Integer.parseInt(stResourceCode.substring(14, 16), 16));

		if (sdkType == 1 && szName != null)
		{
			channelIndex = szName.substring(szName.lastIndexOf("_") + 1);// 取最后一个下划线后面的数字
		}

		return channelIndex;
	}

	/**
	 * The hex parse runs for every sdkType, so a malformed code throws even when sdkType 1 then
	 * picks 16 for dwChancelId 0, else 17.
	 */
	public int getDeviceType()
	{
		int deviceType = Integer.parseInt(stResourceCode.substring(0, 2), 16);

		if (sdkType == 1)
		{

			if (dwChancelId == 0)
			{
				deviceType = 16;
			}
			else
			{
				deviceType = 17;
			}
		}

		return deviceType;
	};

	@Override
	public String toString()
	{
		return "AlarmOutBean{" +
				"stResourceCode='" + stResourceCode + '\'' +
				", u8Status=" + u8Status +
				", u8OperType=" + u8OperType +
				", sdkType=" + sdkType +
				", dwChancelId=" + dwChancelId +
				", dwDurationSec=" + dwDurationSec +
				", szName='" + szName + '\'' +
				'}';
	}
}
