/*
 * Screen for adding a camera or recorder, or for editing one passed in the "DeviceInfoBean" intent
 * extra. A device is added either as a cloud device bound by registration code, or as a local
 * device reached by IP and port or by a domain name plus server. main() builds the option lists
 * and chooses the layout. Save and Start Live both check input through getInputInfo() and set
 * isSaving and isClick, which the result handlers read later. Local devices become a
 * DeviceInfoBean, are checked for duplicates and the 64-device limit, and are posted as event
 * 57374 back to this screen, which starts the login. Login and server replies arrive in the two
 * onEventMainThread overloads, which match them to the pending device by deviceId and then either
 * save and finish or pass enabled channels to live view.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elladex.base.clientcustomization.ClientManagerUtils;
import com.elladex.base.clientcustomization.Clientsetting;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.AbStrUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.model.http.bean.BindEquipmentBean;
import com.elladex.ezviewer.model.http.bean.ModifyDeviceName;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.presenter.DeviceInfoPresenter;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.elladex.ezviewer.view.EditTextDel;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvitia.app.smb.phone.en.ezview.R;
import com.lanvitia.play.utils.ChannelListManager;
import com.lanvitia.play.utils.DeviceListManager;
import com.lanvitia.play.utils.PlayBackChannel;
import com.lanvitia.play.utils.RealPlayChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_add_device)
public class AddDeviceAct extends FragActBase implements AppConster, APIEventConster {

    /**
     * While checked, the password field is masked; changeVisible() switches the transformation on
     * each change.
     */
    @ViewById(R.id.pwSwitch)
    CheckBox cbPwSwitch;
    /**
     * Filled by the user or from the part of a scanned QR code after "?". It is locked in edit
     * mode.
     */
    @ViewById(R.id.aaeRegistrationCode)
    EditText etRegistrationCode;
    /**
     * Domain name half of a domain-mode address; getInputInfo() joins it with mAddaddress as
     * "name/server".
     */
    @ViewById(R.id.aaeAddress)
    EditText etEZAddress;
    /**
     * Plain IP or host text, used only when the domain name or server text is empty.
     */
    @ViewById(R.id.etIpAddress)
    EditText etIpAddress;
    @ViewById(R.id.aaePort)
    EditText etPort;
    @ViewById(R.id.aaeUserName)
    EditText etUserName;
    /**
     * Hint, size, gravity, colour and initial masking are set in initEditTextDel(), not in the
     * layout.
     */
    @ViewById(R.id.aaePsaaName)
    EditTextDel etPassWord;
    @ViewById(R.id.aaeName)
    EditTextDel etName;
    @ViewById(R.id.aaeLiveType)
    TextView tvRealLiveType;
    @ViewById(R.id.aaePlayBackType)
    TextView tvPlayBackType;
    /**
     * Shown in edit mode. For VMS or type-2 devices it is also forced visible next to the hidden
     * playback row.
     */
    @ViewById(R.id.aaeSelectAddWay)
    RelativeLayout relAddWay;
    @ViewById(R.id.aaeStartLive)
    Button mStartLive;
    @ViewById(R.id.aaeLive)
    RelativeLayout relLive;
    @ViewById(R.id.aaePalyBack)
    RelativeLayout relPalyBack;
    @ViewById(R.id.aaeAddWay)
    TextView tv_addWay;
    /**
     * Row that opens the server choice dialog; visible only in domain mode (initSetforDDns).
     */
    @ViewById(R.id.address)
    RelativeLayout serverAddress;
    /**
     * Section for choosing how to add a device. setViewStatusEditing() hides it in edit mode and
     * in P2P add mode.
     */
    @ViewById(R.id.linear_manual_way)
    LinearLayout mLinearAddWay;
    /**
     * Domain-name input row. It is shown as the opposite of relIpAddress by showLocalIsIp(),
     * initSet() and initSetforDDns().
     */
    @ViewById(R.id.relAddress)
    RelativeLayout relAddress;
    /**
     * Binds the same view as mStartLive. This field is used for hiding the button and for theming.
     */
    @ViewById(R.id.aaeStartLive)
    View mAaeStartLive;
    /**
     * Server text for domain mode. Whether it is empty decides, in getInputInfo(), between the IP
     * path and the domain path. It is cleared in IP mode and filled with a base URL in EZDDNS
     * mode.
     */
    @ViewById(R.id.Addaddress)
    TextView mAddaddress;
    @ViewById(R.id.relName)
    RelativeLayout mRelativeName;
    /**
     * Current firmware version text of a cloud device in edit mode. Its layout rule is changed
     * when the version row is not clickable.
     */
    @ViewById
    TextView tv_version;
    @ViewById
    ImageView imageView_versionTypeArrow;
    @ViewById
    RelativeLayout relativeLayout_channels_version_info;

    @ViewById
    RelativeLayout relVersion;

    @ViewById(R.id.aadTitle)
    TextView tvTitle;
    @ViewById(R.id.relIpAddress)
    RelativeLayout relIpAddress;
    /**
     * Red marker shown only when the edited cloud device reports a newer version.
     */
    @ViewById
    ImageView imageView_redDot;
    /**
     * Live protocol row. It is hidden in edit mode for demo devices, type-2 devices, or devices
     * that are not in memory.
     */
    @ViewById
    RelativeLayout relativeLayout_liveViewProtocol;
    @ViewById(R.id.textView_liveViewProtocol)
    TextView textView_liveViewProtocol;

    /**
     * Same view as mAaeSave. Hidden for the demo device so that it cannot be saved.
     */
    @ViewById(R.id.aaeSave)
    LinearLayout relSave;

    @ViewById(R.id.relative1)
    View mRelative1;
    @ViewById(R.id.aaeBack)
    View mAaeBack;
    /**
     * Second binding of aaeSave, used only for theming in iniTheme().
     */
    @ViewById(R.id.aaeSave)
    View mAaeSave;
    @ViewById(R.id.relRegistrationCode)
    RelativeLayout relRegistrationCode;
    @ViewById(R.id.relPort)
    RelativeLayout relPort;
    @ViewById(R.id.relPassWord)
    RelativeLayout relPassWord;
    @ViewById(R.id.relUseraName)
    RelativeLayout relUseraName;

    /**
     * Arrow beside the server row. It is hidden by disableDDNSSelect() when only one server
     * exists.
     */
    @ViewById(R.id.rightArrow)
    ImageView rightarrow;

    /**
     * Labels greyed out by editUnable() together with their values for the demo device.
     */
    @ViewById(R.id.liveview)
    TextView tv_live_label;
    @ViewById(R.id.playback)
    TextView tv_playback_label;

    /**
     * Address given to the login: the IP/host text, or "domainName/server" in domain mode. A "/"
     * at index above 0 marks the domain form when the device is read back.
     */
    private String sDevIP;
    /**
     * Port as text; it is "0" in domain mode. saveLocalDevice() parses it with Integer.parseInt.
     */
    private String wDevPort;
    private String sPassword;
    private String sUserName;
    private String sDeviceName;
    /**
     * Stream label texts, read only to reject an empty selection. The numeric choices are in
     * realPlayStream and playBackStream.
     */
    private String realPlay;
    private String playBack;
    /**
     * bean is the device being logged in by this screen (built in addLocalInfo or received in
     * saveAndLoginCloudDevice). infoBean is the device being edited, read from the intent.
     */
    private DeviceInfoBean bean, infoBean;
    /**
     * Id of the device whose login events this screen waits for. The login event handlers ignore
     * events for any other id, and it is set to null after a login failure so that later events
     * are dropped.
     */
    private String deviceId;
    /**
     * Index 0 is "P2P", index 1 is "IP/Domain", and index 2 is the EZDDNS name, which exists only
     * when the client setting provides one.
     */
    private String[] addDeviceType_nameByEn;

    /**
     * New name typed during a cloud edit. The 40985 reply copies it into infoBean once the server
     * accepts it.
     */
    private String equipmentName;

    /**
     * Both values are trimmed texts taken in getInputInfo(). They stay empty strings in IP mode.
     */
    private String mDomainName;
    private String mDomainServer;

    /**
     * Two tabs, IP/Domain and EZDDNS. Each tab switches an underline view and swaps two text
     * colours.
     */
    @ViewById(R.id.rel_domain)
    RelativeLayout mRelativeDomain;

    @ViewById(R.id.rel_ezddns)
    RelativeLayout mRelativeEzddns;

    @ViewById(R.id.domain_textView)
    TextView mTextDomain;

    @ViewById(R.id.ezddns_textView)
    TextView mTextEzddns;

    @ViewById(R.id.domain_view)
    View mViewDomain;

    @ViewById(R.id.ezddns_view)
    View mViewEzddns;

    /**
     * Same view as mTextEzddns. customEzddns() sets its text to the configured EZDDNS name.
     */
    @ViewById(R.id.ezddns_textView)
    TextView tv_ezddns_name;

    /**
     * The tab style is set first, then the form is reset to plain IP entry with default
     * credentials.
     */
    @Click(R.id.rel_domain)
    void selectIpDomain() {
        ipDomainStatusByClick();
        initIpDomainViewAndData();
    }

    /**
     * The tab style is set first, then the form is switched to domain entry with a preset server.
     */
    @Click(R.id.rel_ezddns)
    void selectEzddns() {
        ezddnsStatusByClick();
        initEzddnsViewAndData();
    }

    /**
     * The chosen tab shows its underline (VISIBLE) and gets the highlight colour, while the other
     * keeps its space (INVISIBLE) so the layout does not shift.
     */
    void ipDomainStatusByClick() {
        mViewDomain.setVisibility(View.VISIBLE);
        mViewEzddns.setVisibility(View.INVISIBLE);

        mTextDomain.setTextColor(getResources().getColor(R.color.button_cancel_stroke));
        mTextEzddns.setTextColor(getResources().getColor(R.color.bottom_menu_color_press));
    }

    void ezddnsStatusByClick() {
        mViewDomain.setVisibility(View.INVISIBLE);
        mViewEzddns.setVisibility(View.VISIBLE);

        mTextDomain.setTextColor(getResources().getColor(R.color.bottom_menu_color_press));
        mTextEzddns.setTextColor(getResources().getColor(R.color.button_cancel_stroke));
    }


    /**
     * Clearing mAddaddress matters: with an empty server text, getInputInfo() takes the IP and
     * port path.
     */
    void initIpDomainViewAndData() {
        addType = ADD_TYPE_IP;
        etEZAddress.setText("");
        etIpAddress.setText("");
        mAddaddress.setText("");
        localModel();
    }


    /**
     * addType stays ADD_TYPE_IP because domain devices use the local login path. Only the
     * "name/server" address format tells them apart.
     */
    void initEzddnsViewAndData() {
        addType = ADD_TYPE_IP;
        etEZAddress.setText("");
        etIpAddress.setText("");
        // With service areas enabled, the preset is the domestic URL when HttpUrl.VERSION_TYPE is
        // 1 and the default URL otherwise. Without service areas it is always the default URL.
        if (mCurrentSetting.isNeedServiceArea) {
            if (HttpUrl.VERSION_TYPE == 1) {
                mAddaddress.setText(mCurrentSetting.domestic_base_url);
            } else {
                mAddaddress.setText(mCurrentSetting.defalut_base_url);
            }
        } else {
            mAddaddress.setText(mCurrentSetting.defalut_base_url);
        }
        // Shows the domain rows and hides the IP and port rows, then fills in default credentials
        // and stream choices.
        localModelByDDns();
    }


    /**
     * Hides the add-way section and removes the name row's margins so the row sits at the top of
     * the form.
     */
    public void setViewStatusEditing() {
        mLinearAddWay.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRelativeName.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        mRelativeName.setLayoutParams(params);
    }

    /**
     * 返回按钮
     */
    @Click(R.id.aaeBack)
    void clickBack() {
        finish();
    }

    /**
     * 服务器地址选择菜单单击事件函数
     */
    @Click(R.id.address)
    void clickServerAddress() {
        selectServerType();
    }

    /**
     * 显示密码复选框
     *
     * @param isChecked
     */
    @CheckedChange(R.id.pwSwitch)
    void changeVisible(Boolean isChecked) {
        // isChecked true masks the text with PasswordTransformationMethod. false shows it plainly,
        // because HideReturnsTransformationMethod only replaces line breaks.
        if (isChecked) {
            etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            etPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * 选择直播协议
     */
    @Click(R.id.relativeLayout_liveViewProtocol)
    void clickLiveViewProtocol() {
        // The dialog position maps to these three strings in order, and itemClick handles the
        // positions in the same order.
        String[] strings = new String[]{
                getString(R.string.common_default),
                getString(R.string.protocol_2),
                getString(R.string.protocol_3),
        };
        DialogUtil.showTitleAndListDialog(mContext, getString(R.string.select_protocol), Arrays.asList(strings),
                new DialogUtil.ItemListClickListener() {
                    @Override
                    public void itemClick(int position) {
                        switch (position) {
                            case 0:
                                textView_liveViewProtocol.setText(getString(R.string.common_default));
                                // The default choice leaves mediaProtocol at its last value. Only
                                // autoSDK changes, and save code ignores mediaProtocol while
                                // autoSDK is 1.
                                autoSDK = 1;
                                break;
                            case 1:
                                textView_liveViewProtocol.setText(getString(R.string.protocol_2));
                                // The two explicit protocols set autoSDK to 0 and choose
                                // mediaProtocol 0 or 1. Both values are written to the device bean
                                // and to SharedXml on save.
                                mediaProtocol = 0;
                                autoSDK = 0;
                                break;
                            case 2:
                                textView_liveViewProtocol.setText(getString(R.string.protocol_3));
                                mediaProtocol = 1;
                                autoSDK = 0;
                                break;
                            default:
                                break;
                        }
                    }
                });


    }

    @Click(R.id.aaeLive)
    void clickLiveType() {
        // The value 1 is TYPE_REALPLAY_STREAM, so selectStreamType() writes realPlayStream.
        // Passing 2 writes playBackStream.
        selectStreamType(tvRealLiveType, stringList, 1);
    }

    @Click(R.id.aaePalyBack)
    void clickPlayBackType() {
        selectStreamType(tvPlayBackType, playbackStringList, 2);
    }

    @Click(R.id.aaeStartLive)
    void clickStartLive() {
        // Both buttons stop before reading input if there is no network, so no flags are changed.
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.shortShow(mContext, R.string.net_none);
            return;
        }
        if (!getInputInfo()) {
            return;
        }
        // isSaving false marks a Start Live request. The login and bind handlers read it to open
        // live view instead of only saving. isClick true marks that a request from this screen is
        // pending.
        isSaving = false;
        isClick = true;

        // The Start Live button is hidden in edit mode, so this path always adds a new device.
        if (addType == ADD_TYPE_P2P) {
            saveCloudDevice();
        } else if (addType == ADD_TYPE_IP) {
            saveLocalDevice();
        }
    }

    @Click(R.id.aaeSave)
    void clickSave() {

        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.shortShow(mContext, R.string.net_none);
            return;
        }
        if (!getInputInfo())
            return;
        // Save sets isSaving true. When the login succeeds, the handlers store the device and
        // finish without starting playback.
        isSaving = true;
        isClick = true;
        // In edit mode the save is routed to the edit variants. They may skip the network entirely
        // when nothing needs a new login or rename.
        if (addType == ADD_TYPE_P2P) {
            if (isEditMode) {
                saveEditCloudDevice();
            } else {
                saveCloudDevice();
            }

        } else if (addType == ADD_TYPE_IP) {
            if (isEditMode) {
                saveEditLocalDevice();
            } else {
                saveLocalDevice();
            }
        }

    }


    // 对否测试版本
    private static final boolean debug = true;

    /**
     * Indexes into addDeviceType_nameByEn, used to pick the screen title.
     */
    public static final int CLOUD_DEVICE = 0;
    public static final int LOCAL_DEVICE = 1;
    public static final int DDNS_DEVICE = 2;
    //正在实时直播
    private static final int TYPE_REALPLAY_STREAM = 1;
    //正在回播
    private static final int TYPE_PLAYBACK_STREAM = 2;

    /**
     * Indexes into the stream_type and playbackstream_type string arrays, so both arrays need at
     * least four entries. Index 0 is never offered in the choice lists.
     */
    private static final int STREAM_INDEX_MAIN = 1;
    private static final int STREAM_INDEX_AUX = 2;
    private static final int STREAM_INDEX_THIRD = 3;

    /**
     * Client customisation read from ClientManagerUtils. It supplies server URLs, default
     * credentials, the EZDDNS name and the isNeedServiceArea switch.
     */
    private Clientsetting mCurrentSetting;

    /**
     * Display texts for the stream choices, loaded in initData(). Stored stream numbers are used
     * directly as indexes into these arrays.
     */
    private String[] streamType, playbackstreamType;

    /**
     * Positions in serverType. These indexes are used only when service areas are enabled and both
     * URLs are added.
     */
    private static final int Server_cn = 0;
    private static final int Server_en = 1;

    /**
     * Entries shown by selectServerType(): domestic then overseas, or the single default URL.
     */
    private List<String> serverType;                // 数据 服务器类型
    /**
     * ADD_TYPE_DDNS is never assigned to addType. Domain-mode devices keep ADD_TYPE_IP and are
     * told apart by the "/" in their address.
     */
    private static final int ADD_TYPE_P2P = 0;
    private static final int ADD_TYPE_IP = 1;
    private static final int ADD_TYPE_DDNS = 2;

    /**
     * Decides which save path the buttons take and which branch the login handlers run.
     */
    private int addType = ADD_TYPE_P2P;                    // 添加设备类型
    private boolean isEditMode = false;         // 是否是编辑模式
    /**
     * Set in saveEditLocalDevice(). When true, the changed IP or port goes through the duplicate
     * check and a fresh login. When false, the edit is saved straight to the database.
     */
    private boolean isEditSave = false;//本地设备编辑时IP或端口是否被修改

    /**
     * Static, so a value set by setLocalDeviceAddWay() before the screen opens carries into every
     * later instance. selectAddType() reads it only when not editing.
     */
    private static int localDeviceAddWay = ADD_TYPE_IP;//0:cloud  1:local


    /**
     * Stream indexes (1 to 3) saved with the device. They also index streamType and
     * playbackstreamType when shown.
     */
    private int realPlayStream;        // 实时码流
    private int playBackStream;        // 回放码流


    /**
     * Media protocol the edited device had when the screen opened. saveEditCloudDevice() marks a
     * type-0 device with setPreSDK3 when this was 1.
     */
    int oldSDKType = 0;
    /**
     * 1 selects automatic protocol choice and 0 uses mediaProtocol. Both are copied to new local
     * beans and written to SharedXml for cloud devices.
     */
    private int autoSDK = 1;               //0:非智能的SDK 1：智能切换的SDK
    private int mediaProtocol = 0;

    /**
     * true means the pending request came from Save and false means Start Live. It defaults to
     * true, so it only matters together with isClick.
     */
    private boolean isSaving = true;
    /**
     * Set by either button and cleared by the first matching success handler. A later matching
     * event with isClick false falls into a different branch.
     */
    private boolean isClick = false;

    /**
     * Options for the two stream dialogs, filled once in main(). Their positions are mapped back
     * to indexes in selectStreamType().
     */
    List<String> stringList = new ArrayList<String>();
    List<String> playbackStringList = new ArrayList<String>();

    /**
     * 编辑设备（开始直播与保存响应这个函数进行初步的初始化）
     * 判断是否存在  如果存在就填入设备
     * 如果不存在展示添加设备方式的详细信息
     */
    @AfterViews
    void main() {
        // initData() has to run first: it loads streamType, playbackstreamType and
        // mCurrentSetting, which the lines below use.
        initData();
        customEzddns();
        // The live list shows streamType entries 1, 2 and 3, so dialog positions 0, 1 and 2 map to
        // STREAM_INDEX_MAIN, AUX and THIRD.
        stringList.add(streamType[STREAM_INDEX_MAIN]);
        stringList.add(streamType[STREAM_INDEX_AUX]);
        stringList.add(streamType[STREAM_INDEX_THIRD]);
        // The playback list has two entries, indexes 1 (TYPE_REALPLAY_STREAM equals
        // STREAM_INDEX_MAIN) and 3. selectStreamType() maps playback positions 0 and 1 to them.
        playbackStringList.add(playbackstreamType[TYPE_REALPLAY_STREAM]);
        playbackStringList.add(playbackstreamType[STREAM_INDEX_THIRD]);
        initEditTextDel();
        // isEditingDevice() reads the intent again here and reloads infoBean. Only new devices get
        // the add-type layout.
        if (!isEditingDevice()) {
            selectAddType();
        }
        Intent intent = getIntent();
        if (intent != null) {
            String qrCodeInfo = intent.getStringExtra("qrcodeInfo");
            // A non-empty "qrcodeInfo" extra fills the registration code with the text after the
            // first "?".
            if (!StringUtils.isEmpty(qrCodeInfo)) {
                String sn = getEquipmentId(qrCodeInfo);
                etRegistrationCode.setText(sn);
            }
        }
    }

    /**
     * Called after initData(), which already loaded the same setting. This step only hides the
     * EZDDNS tab when no name is configured and labels it otherwise.
     */
    private void customEzddns() {
        mCurrentSetting = ClientManagerUtils.getInstance(mContext).getCurrentSettingByClientName();
        String ezddns_name = CustomApplication.getInstance().mCurrentSetting.ezddns_name;
        if (ezddns_name == null ||
                ezddns_name.length() <= 0) {
            mRelativeEzddns.setVisibility(View.GONE);
        }
        tv_ezddns_name.setText(ezddns_name);
    }

    /**
     * Sets the password field's look in code and starts it masked, matching the initially
     * unchecked switch handled by changeVisible().
     */
    private void initEditTextDel() {
        etPassWord.setHint(R.string.cai_pass_word);
        etPassWord.setSingleLine(true);
        etPassWord.setTextSize(15.0f);
        etPassWord.setGravity(Gravity.LEFT);
        etPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etPassWord.setTextColor(getResources().getColor(R.color.normal_input_text_corlor));
    }

    /**
     * 保存编辑设备 云设备
     */
    private void saveEditCloudDevice() {
        // The trimmed name is kept in equipmentName because the 40985 reply handler needs it after
        // the server answers.
        equipmentName = etName.getText().toString().trim();
        if (equipmentName.isEmpty()) {
            ToastUtil.shortShow(mContext, R.string.new_devicename_not_match);
            return;
        }
        // Account name and MD5 password are needed only for a rename request, but they are checked
        // before any local setting is written.
        String userPassMD5 = StringUtils.getPassWordAfterMD5(mContext);
        String userName = SharedXmlUtil.getInstance(mContext).read("name", null);
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(userPassMD5)) {
            ToastUtil.shortShow(mContext, R.string.password_error);
            return;
        }

        // Stream choices are stored under the serial number plus "tvRealLiveType" or
        // "tvPlayBackType", the same keys saveAndLoginCloudDevice() writes.
        SharedXmlUtil sharedXmlUtil = SharedXmlUtil.getInstance(this);
        sharedXmlUtil.write(infoBean.getSn() + "tvRealLiveType", realPlayStream);
        sharedXmlUtil.write(infoBean.getSn() + "tvPlayBackType", playBackStream);
        infoBean.setRealPlayStream(realPlayStream);
        infoBean.setPlayBackStream(playBackStream);

        // Automatic mode removes the deviceId+"autoSDK" key, so a read with default true gives
        // automatic. A fixed protocol writes false there and keeps the "mediaProtocol" key only
        // for value 1.
        if (autoSDK == 1) {
            infoBean.setAutoSDK(1);
            sharedXmlUtil.delete(infoBean.getDeviceId() + "autoSDK");
        } else {
            if (mediaProtocol == 1) {
                sharedXmlUtil.write(infoBean.getDeviceId() + "mediaProtocol", 1);
            } else {
                sharedXmlUtil.delete(infoBean.getDeviceId() + "mediaProtocol");
            }
            infoBean.setAutoSDK(0);
            sharedXmlUtil.write(infoBean.getDeviceId() + "autoSDK", false);
            infoBean.setMediaProtocol(mediaProtocol);
        }

        // A type-0 device that used protocol 1 when opened (oldSDKType) is flagged with setPreSDK3
        // before saving.
        if (infoBean.getByDVRType() == 0) {
            if (oldSDKType == 1) {
                infoBean.setPreSDK3(true);
            }
        }

        // 名称未修改，只保存本地设置
        if (equipmentName.equals(infoBean.getN2())) {
            // infoBean is still the object read from the intent. The name is unchanged, so only
            // the protocol and stream fields set above differ from the stored copy.
            DeviceListManager.getInstance().modifyCloudDeviceInfo(infoBean, mContext);
            post(new ViewMessage(57401, null));
            finish();
        } else {
            // 名称已修改，请求服务器修改设备名称
            deviceOperation(infoBean, equipmentName, userName, userPassMD5);

        }


    }

    /**
     * 保存编辑设备本地设备
     */
    private void saveEditLocalDevice() {
        // Same checks as saveLocalDevice(). They run here too because getInputInfo() does not
        // check the address, port or user name.
        if (StringUtils.isEmpty(sDevIP) || AbStrUtil.isEmpty(wDevPort) ||
                StringUtils.isEmpty(sDeviceName) || StringUtils.isEmpty(sUserName)) {
            ToastUtil.shortShow(mContext, R.string.reg_error);
            return;
        }

        if (StringUtils.isEmpty(realPlay) || StringUtils.isEmpty(playBack)) {
            ToastUtil.shortShow(mContext, R.string.add_e_stream);
            return;
        }

        // Example: editing a device at port 80 and saving with the same IP and port 80 takes this
        // branch. No new login happens and the edit is written directly.
        if (sDevIP.equals(infoBean.getsDevIP()) && Integer.parseInt(wDevPort) == infoBean.getwDevPort()) {
            isEditSave = false;
            // With isEditMode true and isEditSave false, addLocalInfo() builds bean but skips
            // isExist(), so no login is started.
            if (true == saveLocalDevice()) {
                // The new bean comes only from form fields, so the recorder type and the two codes
                // are copied from the edited device to keep them.
                bean.byDVRType = infoBean.byDVRType;
                bean.activeCode = infoBean.activeCode;
                bean.serailNum = infoBean.serailNum;
                //修改资料库和内存的本地设备名称
                LocalDataModel.getInstance(mContext).modifyLocalDevice(bean);//修改内存和数据库中的设备
                // Event 57411 carries the updated bean, and 57401 is posted without data.
                post(new ViewMessage(57411, bean));
                post(new ViewMessage(57401, null));
                KLog.d(true, "修改本地设备---设备管理");
                finish();
            }
        } else {
            // A changed IP or port needs a real login. addLocalInfo() sends the bean through
            // isExist(), and the edit is finished in the login handlers.
            isEditSave = true;
            saveLocalDevice();
        }


    }

    /**
     * The request body is built for every device. A shared device ("sf" equal to "true") is
     * renamed through DeviceInfoPresenter and the built body is not sent. Any other device is
     * renamed through HttpDataModel. The progress dialog stays open until the 40985 reply closes
     * it.
     */
    public void deviceOperation(DeviceInfoBean deviceInfo, String newname, String username, String md5pass) {
        ModifyDeviceName equipmentNames = DeviceInfoPresenter.getInstance(mContext).
                modifyDeviceName(deviceInfo, newname, md5pass, username);
        if (deviceInfo.getSf().equals("true")) {
            DeviceInfoPresenter.getInstance(mContext).
                    modifySharedEquiomentName(deviceInfo, newname, md5pass, username);
        } else {
            HttpDataModel.getInstance(mContext).modifyDeviceName(equipmentNames);
        }
        DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));

    }

    /**
     * Runs off the UI thread through AndroidAnnotations, so logging out does not block the screen.
     */
    @Background
    public void logoutSingleDevice(DeviceInfoBean deviceInfoBean) {
        DeviceListManager.getInstance().logoutSingleDevice(deviceInfoBean);
    }


    /**
     * A non-null "DeviceInfoBean" extra means edit mode. It also records the device's protocol in
     * oldSDKType.
     */
    private boolean isEditingDevice() {
        infoBean = (DeviceInfoBean) getIntent().getSerializableExtra("DeviceInfoBean");
        if (infoBean != null) {
            oldSDKType = infoBean.getMediaProtocol();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Builds the lists and defaults, then either fills the form from the edited device or sets
     * defaults for a new one. The edit branch also decides between local and cloud editing through
     * the login type.
     */
    private void initData() {
        mCurrentSetting = ClientManagerUtils.getInstance(mContext).getCurrentSettingByClientName();
        String ezddns_name = CustomApplication.getInstance().mCurrentSetting.ezddns_name;
        // The EZDDNS name, when present, becomes entry 2 so that DDNS_DEVICE can index it for
        // titles.
        if (ezddns_name != null && ezddns_name.length() > 0) {
            addDeviceType_nameByEn = new String[]{"P2P", "IP/Domain", ezddns_name};
        } else {
            addDeviceType_nameByEn = new String[]{"P2P", "IP/Domain"};
        }
        // Both arrays have to load before main() builds the dialog lists and before any code
        // indexes them.
        streamType = getResources().getStringArray(R.array.stream_type);
        playbackstreamType = getResources().getStringArray(R.array.playbackstream_type);
        // The list is only appended to, so this method must run once per screen. A second call
        // would add the URLs again.
        if (serverType == null) {
            serverType = new ArrayList<>();
        }
        // Example: with service areas on, serverType becomes [domestic, overseas]; with them off
        // it holds only the default URL, and selectServerType() can offer only position 0.
        if (mCurrentSetting.isNeedServiceArea) {
            serverType.add(Server_cn, mCurrentSetting.domestic_base_url);
            serverType.add(Server_en, mCurrentSetting.overseas_base_url);
        } else {
            serverType.add(0, mCurrentSetting.defalut_base_url);
        }
        KLog.i(true, KLog.wrapKeyValue("streamType", streamType));
        // Default title for a new device. The edit branch below replaces it with the device name.
        tvTitle.setText(addDeviceType_nameByEn[CLOUD_DEVICE]);
        if (isEditingDevice()) {
            tvTitle.setText(infoBean.getN2());
            //跟内存中的设备查找是否存在
            DeviceInfoBean deviceInMemory = DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(infoBean.getDeviceId());
            // Start Live is not offered while editing, so the edit paths only run with isSaving
            // true.
            mAaeStartLive.setVisibility(View.GONE);
            setViewStatusEditing();
            //隐藏视频回放
            if (infoBean.getByDVRType() == 2 ||
                    infoBean.getT() != null && infoBean.getT().contains("VMS")) {
                // Playback is hidden for type-2 devices and for devices whose type text contains
                // "VMS".
                relPalyBack.setVisibility(View.INVISIBLE);
                relAddWay.setVisibility(View.VISIBLE);
            }
            // A device not in memory, a demo device, or a type-2 device gets no protocol row, so
            // autoSDK and mediaProtocol keep their field defaults.
            if (deviceInMemory == null || deviceInMemory.isDemoDevice() ||
                    deviceInMemory.getByDVRType() == 2) {
                relativeLayout_liveViewProtocol.setVisibility(View.GONE);
            } else {
                relativeLayout_liveViewProtocol.setVisibility(View.VISIBLE);
                // Example: a device in memory with autoSDK 0 and mediaProtocol 1 shows protocol_3
                // and sets mediaProtocol to 1. A mediaProtocol other than 0 or 1 leaves the label
                // and the field unchanged.
                if (deviceInMemory.getAutoSDK() == 1) {
                    textView_liveViewProtocol.setText(getString(R.string.common_default));
                    autoSDK = 1;
                } else {
                    autoSDK = 0;
                    if (deviceInMemory.getMediaProtocol() == 0) {
                        textView_liveViewProtocol.setText(getString(R.string.protocol_2));
                        mediaProtocol = 0;
                    } else if (deviceInMemory.getMediaProtocol() == 1) {
                        textView_liveViewProtocol.setText(getString(R.string.protocol_3));
                        mediaProtocol = 1;
                    }
                }
            }

            // Must be set before showLoclDevice() and the save paths, which all branch on it.
            isEditMode = true;
            relAddWay.setVisibility(View.VISIBLE);
            // Index of "/" in the stored address. A value above 0 marks a "name/server" domain
            // device.
            int isDDns = infoBean.getsDevIP().indexOf("/");
            // Login type 0 marks a device added locally (addLocalInfo sets it). Firmware version
            // info is only shown for cloud devices.
            if (infoBean.getLoginType() == 0) {
                relVersion.setVisibility(View.GONE);
                imageView_versionTypeArrow.setVisibility(View.INVISIBLE);
                // Without the arrow, the version text is aligned to the arrow's right edge so it
                // stays flush.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_version.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.imageView_versionTypeArrow);
                tv_version.setLayoutParams(layoutParams);
                imageView_redDot.setVisibility(View.GONE);
                relVersion.setClickable(false);
                if (isDDns > 0) {
                    initSetforDDns();
                } else {
                    initSet();
                }

                addType = ADD_TYPE_IP;
                showLoclDevice();
            } else {
                // Cloud upgrade info is shown only for type-1 devices that are in memory and not
                // shared, and only when the client setting turns cloud updates on.
                if (deviceInMemory != null && deviceInMemory.getByDVRType() == 1
                        && CustomApplication.getInstance().mCurrentSetting.isNeedCloudUpdate
                        && !"true".equalsIgnoreCase(deviceInMemory.sf)) {
                    relativeLayout_channels_version_info.setVisibility(View.VISIBLE);
                    relVersion.setVisibility(View.VISIBLE);
                    // Without a newer version the row is made non-clickable, so clickRelVersion()
                    // cannot open the upgrade screen.
                    if (infoBean.cloudUpgradeInfoBean.isHasNewVersion()) {
                        imageView_redDot.setVisibility(View.VISIBLE);
                    } else {
                        imageView_redDot.setVisibility(View.INVISIBLE);
                        relVersion.setClickable(false);
                        imageView_versionTypeArrow.setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_version.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.imageView_versionTypeArrow);
                        tv_version.setLayoutParams(layoutParams);
                    }
                    // The version text is read from the device held in memory, not from the intent
                    // copy.
                    tv_version.setText(DeviceListManager.getInstance().getDeviceInfoBeanByDeviceId(infoBean.getDeviceId()).cloudUpgradeInfoBean.getCurrentVersion());
                } else {
                    relativeLayout_channels_version_info.setVisibility(View.GONE);
                    relVersion.setVisibility(View.GONE);
                    imageView_redDot.setVisibility(View.INVISIBLE);
                }

                addType = ADD_TYPE_P2P;
                showCloudDevice();
            }

        } else {
            // New devices start on stream index 3 for both live and playback, in the labels and in
            // the numeric fields alike.
            tvRealLiveType.setText(streamType[STREAM_INDEX_THIRD]);
            tvPlayBackType.setText(playbackstreamType[STREAM_INDEX_THIRD]);
            playBackStream = STREAM_INDEX_THIRD;
            realPlayStream = STREAM_INDEX_THIRD;
            etRegistrationCode.setTextColor(getResources().getColor(R.color.normal_input_text_corlor));
            relVersion.setVisibility(View.GONE);

        }
    }

    /**
     * 显示IP地址输入框或域名输入框
     *
     * @param isIp
     */
    private void showLocalIsIp(boolean isIp) {
        // true shows the IP row and hides the domain row; false does the opposite.
        if (!isIp) {
            relIpAddress.setVisibility(View.GONE);
            relAddress.setVisibility(View.VISIBLE);
        } else {
            relIpAddress.setVisibility(View.VISIBLE);
            relAddress.setVisibility(View.GONE);
        }
    }

    // 显示本地设备
    public void showLoclDevice() {
        // Edit mode is needed: without infoBean nothing is filled in.
        if (null == infoBean) {
            KLog.e(true, "infobean is null");
            return;
        }
        // Example: an address "cam/srv" has "/" at index 3. The domain field gets "cam" and the
        // server field gets "srv".
        int isddns = infoBean.getsDevIP().indexOf("/");
        if (isddns > 0) {//ddns
            showLocalIsIp(false);
            tvTitle.setText(addDeviceType_nameByEn[DDNS_DEVICE]);
            etEZAddress.setText(infoBean.getsDevIP().substring(0, isddns));
            mAddaddress.setText(infoBean.getsDevIP().substring(isddns + 1));
            tv_addWay.setText("EZDDNS");
        } else {
            showLocalIsIp(true);
            tvTitle.setText(addDeviceType_nameByEn[LOCAL_DEVICE]);
            tv_addWay.setText(R.string.ip_domain);
            etIpAddress.setText(infoBean.getsDevIP());
        }

        // The demo device's port is compared with HttpUrl.DEMO_REAL_PORT. For it the form shows a
        // fixed port text and locks every input, and Save is hidden.
        if (infoBean.getwDevPort() == HttpUrl.DEMO_REAL_PORT) {
            etPort.setText("6060");
            etPort.setEnabled(false);
            cbPwSwitch.setEnabled(false);
            relSave.setVisibility(View.GONE);
            etUserName.setEnabled(false);
            etPassWord.setEnabled(false);
            etEZAddress.setEnabled(false);
            etIpAddress.setEnabled(false);
            etName.setEnabled(false);
            etName.setFocusable(false);
            relLive.setClickable(false);
            relPalyBack.setClickable(false);
            // Disabled rows keep their normal colours, so the labels and values are greyed out
            // separately.
            editUnable();
        } else {
            etPort.setText(infoBean.getwDevPort() + "");
        }
        etUserName.setText(infoBean.getsUserName());
        etPassWord.setText(infoBean.getsPassword());
        etName.setText(infoBean.getN2());
        tvTitle.setText(infoBean.getN2());
        // Stored stream numbers index the arrays directly, so they must lie within the arrays'
        // bounds.
        tvPlayBackType.setText(playbackstreamType[infoBean.getPlayBackStream()]);
        tvRealLiveType.setText(streamType[infoBean.getRealPlayStream()]);
        realPlayStream = infoBean.getRealPlayStream();
        playBackStream = infoBean.getPlayBackStream();
    }

    /**
     * Greys out both stream labels and values, which setClickable(false) alone does not do.
     */
    public void editUnable() {
        tv_live_label.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));
        tvRealLiveType.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));
        tv_playback_label.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));
        tvPlayBackType.setTextColor(getResources().getColor(R.color.button_text_color_enable_false));
    }

    //展示设备
    public void showCloudDevice() {
        // The add-way label ends as the add_e_scanning text, because the second setText replaces
        // the first.
        tv_addWay.setText(addDeviceType_nameByEn[CLOUD_DEVICE]);
        tv_addWay.setText(R.string.add_e_scanning);
        tvTitle.setText(infoBean.getN2());
        etName.setText(infoBean.getN2());
        etRegistrationCode.setText(infoBean.getSn());
        tvRealLiveType.setText(streamType[infoBean.getRealPlayStream()]);
        tvPlayBackType.setText(playbackstreamType[infoBean.getPlayBackStream()]);
        // A bound cloud device's registration code cannot change, so the field is locked. Renaming
        // goes through saveEditCloudDevice().
        etRegistrationCode.setEnabled(false);
        playBackStream = infoBean.getPlayBackStream();
        realPlayStream = infoBean.getRealPlayStream();
    }

    // 获得输入信息
    private boolean getInputInfo() {
        // The server and domain texts decide the address form. Both must be non-empty for domain
        // mode, otherwise the IP field and port are used.
        mDomainServer = mAddaddress.getText().toString().trim();
        mDomainName = etEZAddress.getText().toString().trim();
        if (mDomainServer.isEmpty() || mDomainName.isEmpty()) {
            sDevIP = etIpAddress.getText().toString().trim();
            wDevPort = etPort.getText().toString().trim();
        } else {
            // A domain name that fails AbStrUtil.isEzddnsName stops the save with a cloud-domain
            // error, before any other field is read.
            if (!AbStrUtil.isEzddnsName(mDomainName)) {
                ToastUtil.shortShow(mContext, R.string.NETDEV_E_CLOUD_DOMAIN_UNKNOWN);
                return false;
            }
            // Example: domain "cam" and server "srv" give sDevIP "cam/srv" with port "0", so the
            // port row, hidden in this mode, is never read.
            sDevIP = mDomainName + "/" + mDomainServer;
            wDevPort = "0";
        }
        sPassword = etPassWord.getText().toString().trim();
        sUserName = etUserName.getText().toString().trim();
        sDeviceName = etName.getText().toString().trim();
        realPlay = tvRealLiveType.getText().toString().trim();
        playBack = tvPlayBackType.getText().toString().trim();

        // Only the name and the stream labels are checked here. The address, port and user name
        // are checked later in saveLocalDevice(), and cloud saves check the name again.
        if (StringUtils.isEmpty(sDeviceName)) {
            ToastUtil.shortShow(mContext, R.string.reg_error);
            return false;
        }

        if (StringUtils.isEmpty(realPlay) || StringUtils.isEmpty(playBack)) {
            ToastUtil.shortShow(mContext, R.string.add_e_stream);
            return false;
        }
        return true;
    }

    /**
     * 保存本地设备到内存中
     */
    private boolean saveLocalDevice() {
        // Returns false when checks fail. true means addLocalInfo() was called, though that method
        // may still reject the port.
        boolean flag = false;
        if (StringUtils.isEmpty(sDevIP) || AbStrUtil.isEmpty(wDevPort) ||
                StringUtils.isEmpty(sDeviceName) || StringUtils.isEmpty(sUserName)) {
            ToastUtil.shortShow(mContext, R.string.reg_error);
            return flag;
        }
        if (StringUtils.isEmpty(realPlay) || StringUtils.isEmpty(playBack)) {
            ToastUtil.shortShow(mContext, R.string.add_e_stream);
            return flag;
        }
        // Throws NumberFormatException for non-numeric text. Domain mode always gives "0" here.
        int wdevport = Integer.parseInt(wDevPort);

        addLocalInfo(sDevIP, wdevport, sPassword, sUserName, sDeviceName);
        flag = true;

        return flag;
    }

    /**
     * 将添加的设备添加到内存
     * 登陆成功后保存设备到数据库中
     *
     * @param sDevIP
     * @param wDevPort
     * @param sPassword
     * @param sUserName
     * @param sDeviceName
     */
    public void addLocalInfo(String sDevIP, int wDevPort, String sPassword, String sUserName, String sDeviceName) {

        // When AbInputRules.isMatchhportSize returns true, only a port error is shown, and bean
        // keeps its earlier value.
        if (AbInputRules.isMatchhportSize(wDevPort)) {
            ToastUtil.shortShow(mContext, R.string.add_e_error_port);
        } else {
            // A new bean is built every time; the edited infoBean is never changed in place here.
            bean = new DeviceInfoBean();

            bean.setsDevIP(sDevIP);
            bean.setwDevPort(wDevPort);
            bean.setsPassword(sPassword);
            bean.setsUserName(sUserName);
            bean.setN2(sDeviceName);
            // Local devices carry uid "0" and loginType 0, which initData() later uses to pick the
            // local edit layout.
            bean.setUid("0");
            bean.setLoginType(0);

            // Editing keeps the existing id so the login events and database update match the
            // stored device. A new device gets the current millisecond time as its id text.
            if (isEditMode) {
                deviceId = infoBean.getDeviceId();
            } else {
                deviceId = System.currentTimeMillis() + "";
            }

            bean.setDeviceId(deviceId);

            bean.setRealPlayStream(realPlayStream);
            bean.setPlayBackStream(playBackStream);
            bean.setMediaProtocol(mediaProtocol);
            bean.setAutoSDK(autoSDK);


            // The duplicate check and login run for new devices, and for edits whose IP or port
            // changed. An unchanged edit is saved by saveEditLocalDevice() instead.
            if (!isEditMode || isEditSave) {
                //判断本地设备是否重复添加
                isExist(bean);
            }

        }
    }

    /**
     * 本地设备是否存在   存在的标准是ＩＰ  和端口一样
     *
     * @param deviceBean
     */
    public void isExist(DeviceInfoBean deviceBean) {
        //判断本地添加的设备是否重复添加
        if (isLocalDeviceExist(deviceBean)) { //判定设备是否存在 以IP/Domain，端口来判断
            // A device with the same address (case-insensitive) and port is refused before the
            // count limit is checked.
            ToastUtil.shortShow(mContext, R.string.add_e_existing);
            return;
        } else {
            // At most 64 local devices. Example: with 64 already stored, the 65th is refused and
            // no login event is posted.
            int localDeviceCount = LocalDataModel.getInstance().getLocalDeviceList().size();
            if (localDeviceCount >= 64) {
                ToastUtil.shortShow(mContext, R.string.device_add_local_max_value);
                KLog.e(true, "MAX_DEVICE_COUNT", localDeviceCount);
                return;
            }

            // Posts to this screen's own event handler (case 57374). That handler shows the
            // progress dialog and starts the login.
            post(new ViewMessage(57374, deviceBean));
        }
    }

    /**
     * 本地设备列表中是否已有相同IP和端口的设备
     */
    boolean isLocalDeviceExist(DeviceInfoBean infoBean) {
        // Returns false for a null bean or an empty or null list, so the first local device always
        // passes.
        boolean bIsExit = false;
        List<DeviceInfoBean> localDevicesList = LocalDataModel.getInstance(mContext).getLocalDeviceList();
        if ((null == infoBean) || (null == localDevicesList) || (0 >= localDevicesList.size())) {
            return bIsExit;
        }

        for (int i = 0; i < localDevicesList.size(); i++) {
            DeviceInfoBean localDevice = localDevicesList.get(i);
            // Address match ignores case and port match is exact. Example: "CAM.LAN" and "cam.lan"
            // on the same port count as the same device.
            if (localDevice.getsDevIP().equalsIgnoreCase(infoBean.getsDevIP())
                    && (localDevice.getwDevPort() == infoBean.getwDevPort())) {
                bIsExit = true;
                break;
            }
        }
        return bIsExit;
    }


    /**
     * 获取输入信息
     * 并进行信息校验
     */
    private void saveCloudDevice() {
        // The name, code format and stored password are checked in that order, and each failure
        // shows its own message.
        String name = etName.getText().toString().trim();
        String code = etRegistrationCode.getText().toString().trim();

        String md5pass = StringUtils.getPassWordAfterMD5(mContext);
        String user = StringUtils.getUserName(mContext);
        if (StringUtils.isEmpty(name)) {
            ToastUtil.shortShow(mContext, R.string.reg_error);
        } else if (AbInputRules.isRegistratioCode(code)) {
            // The bind request goes out with cf "false", t "Register", the account user and MD5
            // password, and the code as serial number.
            BindEquipmentBean bindDevice = new BindEquipmentBean();
            bindDevice.setCf("false");
            bindDevice.setN2(name);
            bindDevice.setP(md5pass);
            bindDevice.setSn(code);

            // The registration code is the pending id until saveAndLoginCloudDevice() replaces it
            // with the cloud id.
            deviceId = code;
            bindDevice.setT("Register");
            bindDevice.setU(user);
            // An empty stored password means no cloud session, so the bind is not sent.
            if (StringUtils.isEmpty(md5pass)) {
                ToastUtil.shortShow(mContext, R.string.add_cloud_error);
            } else {
                DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
                HttpDataModel.getInstance(mContext).bindEquipment(bindDevice);
                // Posted as soon as a start-live request is sent, before any bind result arrives.
                if (!isSaving) {
                    post(new ViewMessage(57463, AddDeviceWayAct_.class.hashCode()));
                }
            }
        } else {
            ToastUtil.shortShow(mContext, R.string.add_code_error);
        }

    }


    /**
     * 选择码流类型
     */
    public void selectStreamType(final TextView tvStreamType, final List<String> stringList, final int type) {
        // The dialog positions map to indexes, so the list order built in main() must match the
        // cases below.
        DialogUtil.showTitleAndListDialog(this, getString(R.string.alert_stream_title), stringList, new DialogUtil.ItemListClickListener() {
            @Override
            public void itemClick(int position) {
                // Example: live position 1 sets streamType[2] and realPlayStream 2. Playback
                // position 1 sets playbackstreamType[3] and playBackStream 3.
                switch (position) {
                    case 0:
                        // type 1 is TYPE_REALPLAY_STREAM; any other value updates the playback
                        // label and field.
                        if (type == TYPE_REALPLAY_STREAM) {
                            tvStreamType.setText(streamType[STREAM_INDEX_MAIN]);
                            realPlayStream = STREAM_INDEX_MAIN;
                        } else {
                            tvStreamType.setText(playbackstreamType[STREAM_INDEX_MAIN]);
                            playBackStream = STREAM_INDEX_MAIN;
                        }
                        break;
                    case 1:
                        if (type == TYPE_REALPLAY_STREAM) {
                            tvStreamType.setText(streamType[STREAM_INDEX_AUX]);
                            realPlayStream = STREAM_INDEX_AUX;
                        } else {
                            tvStreamType.setText(playbackstreamType[STREAM_INDEX_THIRD]);
                            playBackStream = STREAM_INDEX_THIRD;
                        }
                        break;
                    // Position 2 exists only in the three-entry live list, so playback ignores it.
                    case 2:
                        if (type == TYPE_REALPLAY_STREAM) {
                            tvStreamType.setText(streamType[STREAM_INDEX_THIRD]);
                            realPlayStream = STREAM_INDEX_THIRD;
                        }
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * 选择设备类型
     */
    public void selectAddType() {
        // P2P mode hides every local field and shows the registration code and protocol rows. The
        // server text is cleared so no domain is built.
        if (ADD_TYPE_P2P == localDeviceAddWay) {
            addType = ADD_TYPE_P2P;
            etEZAddress.setText("");
            etIpAddress.setText("");
            mAddaddress.setText("");
            tvTitle.setText(addDeviceType_nameByEn[CLOUD_DEVICE]);
            serverAddress.setVisibility(View.GONE);
            relAddress.setVisibility(View.GONE);
            relIpAddress.setVisibility(View.GONE);
            relPassWord.setVisibility(View.GONE);
            relUseraName.setVisibility(View.GONE);
            relPort.setVisibility(View.GONE);
            relRegistrationCode.setVisibility(View.VISIBLE);
            relativeLayout_liveViewProtocol.setVisibility(View.VISIBLE);
            setViewStatusEditing();

        } else if (ADD_TYPE_IP == localDeviceAddWay) {
            // IP mode clears all address fields and loads the plain IP layout with default
            // credentials.
            addType = ADD_TYPE_IP;
            etEZAddress.setText("");
            etIpAddress.setText("");
            mAddaddress.setText("");
            localModel();

        }

    }

    /**
     * Used when only one server URL exists: the arrow is hidden, the row is made non-clickable,
     * and the server text is moved to the arrow's right edge.
     */
    private void disableDDNSSelect() {
        rightarrow.setVisibility(View.INVISIBLE);
        serverAddress.setClickable(false);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAddaddress.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.rightArrow);
        mAddaddress.setLayoutParams(params);

    }


    /**
     * 选择添加服务器类型
     */
    public void selectServerType() {
        // Positions 0 and 1 copy the matching serverType entry into the server field, and the list
        // holds only what initData() added.
        DialogUtil.showTitleAndListDialog(this, getString(R.string.alert_addServer_title), serverType, new DialogUtil.ItemListClickListener() {
            @Override
            public void itemClick(int position) {
                switch (position) {
                    case 0:
                        mAddaddress.setText(serverType.get(0));
                        break;
                    case 1:
                        mAddaddress.setText(serverType.get(1));
                        break;

                }
            }
        });
    }

    /**
     * The layout is set first, then the default credentials and stream choices.
     */
    private void localModel() {
        initSet();
        initViews();
    }

    private void localModelByDDns() {
        initSetforDDns();
        initViews();
    }

    /**
     * Domain layout: the server and name rows are shown and the IP and port rows hidden, because
     * the port is fixed to "0" later.
     */
    private void initSetforDDns() {
        tvTitle.setText(R.string.manual_add);
        serverAddress.setVisibility(View.VISIBLE);
        relAddress.setVisibility(View.VISIBLE);
        relIpAddress.setVisibility(View.GONE);
        relPort.setVisibility(View.GONE);
        relUseraName.setVisibility(View.VISIBLE);
        relPassWord.setVisibility(View.VISIBLE);
        relRegistrationCode.setVisibility(View.GONE);
        // With service areas off, serverType has one entry, so selection is disabled.
        if (!mCurrentSetting.isNeedServiceArea) {
            disableDDNSSelect();
        }
    }

    /**
     * IP layout: the IP and port rows are shown, while the server, domain and registration rows
     * are hidden.
     */
    private void initSet() {
        tvTitle.setText(R.string.manual_add);
        serverAddress.setVisibility(View.GONE);
        relAddress.setVisibility(View.GONE);
        relIpAddress.setVisibility(View.VISIBLE);
        relPort.setVisibility(View.VISIBLE);
        relUseraName.setVisibility(View.VISIBLE);
        relPassWord.setVisibility(View.VISIBLE);
        relRegistrationCode.setVisibility(View.GONE);
    }

    /**
     * Resets the credentials to the client defaults and both streams to index 3. It also shows the
     * protocol row, which P2P editing may have hidden.
     */
    private void initViews() {
        etUserName.setText(mCurrentSetting.defalut_userName);
        etPassWord.setText(mCurrentSetting.defalut_passWord);
        realPlayStream = STREAM_INDEX_THIRD;
        playBackStream = STREAM_INDEX_THIRD;
        relativeLayout_liveViewProtocol.setVisibility(View.VISIBLE);

    }

    /**
     * 获取设备注册码
     *
     * @param text
     * @return
     */
    private String getEquipmentId(String text) {
        // Everything after the first "?" is the code. Example: "prefix?SN123" gives "SN123". Text
        // without "?" gives indexOf -1, so the whole text is returned.
        int i = text.indexOf("?");
        String sn = text.substring(i + 1, text.length());
        return sn;
    }

    /*
    添加进本地数据库中
     */

    public void saveDeviceToDB(DeviceInfoBean bean) {
        // Writes are serialised on this activity, so two login events cannot write at once from
        // different threads.
        synchronized (this) {
            LocalDataModel.getInstance(mContext).saveDeviceToDB(bean);
            KLog.e(true, "删掉nvr   add db" + bean.getDeviceId());
        }
    }

    /**
     * 删除本地设备收藏相关信息
     *
     * @param deviceId
     */
    public void deleteFavoriteChannelEvents(String deviceId) {

        // Locks on mContext so that favourites and events for the id are deleted together.
        synchronized (mContext) {
            KLog.i(true, KLog.wrapKeyValue("deviceId", deviceId));
            LocalDataModel.getInstance(mContext).deleteFavoritesChannel(deviceId);
            LocalDataModel.getInstance(mContext).deleteEvents(deviceId);
            KLog.i(true, "end");
        }


    }

    /**
     * Login results for the pending device arrive here. Each case checks isSaving and isClick to
     * tell a Start Live request from a Save.
     */
    @Override
    public void onEventMainThread(ViewMessage viewMessage) {
        super.onEventMainThread(viewMessage);
        switch (viewMessage.event) {

            // 保存IPC 设备消息
            case 41002:
                KLog.e(true, "devicetype modify ipc");
                DeviceInfoBean deviceIPC = (DeviceInfoBean) viewMessage.data;
                // Skips events without data, events while no device is pending, and events for
                // other devices.
                if (deviceIPC == null || deviceId == null || !deviceId.equals(deviceIPC.deviceId)) {
                    break;
                }
                //点击直播的时候执行该任务
                if (!isSaving && isClick) {
                    // Clearing isClick first makes a repeated success event for this device fall
                    // into a later branch.
                    isClick = false;
                    isSaving = true;
                    // A null channel list means the device returned no channels, so live view
                    // cannot open.
                    List<ChannelInfoBean> channelInfoBean = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceIPC.deviceId);
                    if (channelInfoBean == null) {
                        ToastUtil.shortShow(mContext, R.string.connection_fails);
                    } else {
                        // The device is stored before its channels are queued and before the three
                        // follow-up events are posted.
                        saveDeviceToDB(deviceIPC);
                        addChannelToRealPlayChannel(channelInfoBean);
                        post(new ViewMessage(41001, null));
                        post(new ViewMessage(57405, null));
                        post(new ViewMessage(41013, null));
                        finish();
                    }
                    //点击保存按钮的时候执行该任务
                } else if (isSaving && isClick) {
                    // Save path for the pending device after a successful login.
                    isClick = false;
                    if (addType == ADD_TYPE_IP) {
                        if (isEditMode && infoBean != null) {
                            // In a local edit, saved pane data that points at the old device is
                            // cleared before the stored and in-memory records are replaced. Its
                            // favourites and events are then deleted under the old id.
                            deleteSaveResume();
                            LocalDataModel.getInstance().modifyLocalDevice(deviceIPC);
                            LocalDataModel.getInstance().modifyMemoryLocalDevice(deviceIPC);
                            deleteFavoriteChannelEvents(infoBean.getDeviceId());
                            KLog.i(true, KLog.wrapKeyValue("ipc-infoBean", infoBean));

                        }
                        // Runs for new and edited local devices. In an edit it writes the
                        // logged-in copy after the records above were updated.
                        saveDeviceToDB(deviceIPC);
                        DialogUtil.dismissProgressDialog();
                        post(new ViewMessage(57364, null));
                        finish();
                        post(new ViewMessage(57463, AddDeviceWayAct_.class.hashCode()));
                    } else {
                        // Cloud devices are stored elsewhere, so only the screen is closed and
                        // event 57463 posted.
                        finish();
                        post(new ViewMessage(57463, AddDeviceWayAct_.class.hashCode()));
                    }
                    post(new ViewMessage(57401, null));
                    post(new ViewMessage(57386, null));
                    post(new ViewMessage(41005, null));

                } else {
                    // Reached when isClick is false, for example a second success event after the
                    // first was handled.
                    ToastUtil.shortShow(mContext, R.string.login_false);
                    DialogUtil.dismissProgressDialog();
                }
                // Posted and the dialog dismissed in every matching case, including after finish()
                // above.
                post(new ViewMessage(57364, null));
                DialogUtil.dismissProgressDialog();


                break;
            // 保存NVR 设备消息
            case 41009:
                // The event data is read without a null check, unlike the other cases.
                DeviceInfoBean deviceNVR = (DeviceInfoBean) viewMessage.data;
                String deviceID = deviceNVR.deviceId;
                // Only the device this screen created or is editing is handled. deviceId is the
                // millisecond string from addLocalInfo, the cloud id set in
                // saveAndLoginCloudDevice, or the existing id in edit mode.
                if (deviceId != null && deviceID != null && deviceID.equals(deviceId)) {
                    // Marks the pending bean as type 1, whether it came from addLocalInfo or
                    // saveAndLoginCloudDevice.
                    bean.setByDVRType(1);

                    if (!isSaving && isClick) {//点击直播
                        isSaving = true;
                        isClick = false;
                        List<ChannelInfoBean> channelInfoBeans = new ArrayList<>();
                        // addType is only ever P2P or IP, so the channel list is always fetched
                        // here.
                        if ((addType == ADD_TYPE_IP) || (addType == ADD_TYPE_P2P)) {
                            channelInfoBeans = ChannelListManager.getInstance().getChannelInfoByDeviceId(deviceID);
                        }

                        if (channelInfoBeans == null || channelInfoBeans.size() < 1) {
                            ToastUtil.shortShow(mContext, R.string.connection_fails);
                            DialogUtil.dismissProgressDialog();
                        } else {
                            // The pending bean is saved rather than the event copy, and it now
                            // carries type 1.
                            saveDeviceToDB(bean);
                            for (int i = 0; i < channelInfoBeans.size(); i++) {
                                ChannelInfoBean channelInfoBean = channelInfoBeans.get(i);
                                // Every channel takes this screen's stream choices before being
                                // queued for live view.
                                channelInfoBean.setPlayBackStream(playBackStream);
                                channelInfoBean.setRealPlayStream(realPlayStream);

                            }
                            addChannelToRealPlayChannel(channelInfoBeans);
                            post(new ViewMessage(41001, null));
                            post(new ViewMessage(57405, null));
                            post(new ViewMessage(41013, null));
                            finish();
                        }

                    } else if (isClick && isSaving) {
                        isClick = false;
                        // Same edit handling as the IPC case, but without event 41005 and with the
                        // dialog dismissed after the branch.
                        if (addType == ADD_TYPE_IP) {
                            if (isEditMode && infoBean != null) {
                                deleteSaveResume();
                                LocalDataModel.getInstance().modifyLocalDevice(deviceNVR);
                                LocalDataModel.getInstance().modifyMemoryLocalDevice(deviceNVR);
                                deleteFavoriteChannelEvents(infoBean.getDeviceId());
                            }
                            saveDeviceToDB(deviceNVR);
                            finish();
                            post(new ViewMessage(57463, AddDeviceWayAct_.class.hashCode()));
                        } else {
                            finish();
                            post(new ViewMessage(57463, AddDeviceWayAct_.class.hashCode()));

                        }
                        post(new ViewMessage(57401, null));
                        post(new ViewMessage(57386, null));

                    }
                    // Runs for every matching event, including one with isClick already false.
                    DialogUtil.dismissProgressDialog();
                    post(new ViewMessage(57364, null));
                }

                break;
            // 设备登录失败
            case 41048:
                // A failure is handled only for the pending device. Other failures just dismiss
                // the dialog and post 57401.
                if (viewMessage.data != null) {
                    DeviceInfoBean failedDevice = (DeviceInfoBean) viewMessage.data;
                    if (failedDevice.getDeviceId().equals(deviceId)) {
                        int errorCode = failedDevice.getLastError();
                        KLog.i(true, KLog.wrapKeyValue("deviceInfoBean", failedDevice));
                        // A new device that failed is removed from the manager's list. An edited
                        // one stays.
                        if (!isEditMode) {
                            DeviceListManager.getInstance().deleteDeviceAddFailed(deviceId);
                        }
                        if (deviceId != null) {
                            // Error code 0 closes the screen, but the lines below still run and
                            // show a message.
                            if (errorCode == 0) {
                                post(new ViewMessage(57401, null));
                                finish();
                            }
                            // Cleared before the message so that any later login event for this
                            // device is ignored.
                            deviceId = null;
                            // The error text is chosen by the failed device's media protocol and
                            // error code.
                            String loginDeviceErrorCode = ErrorCodeUtils.getStringByErrorCode(failedDevice.getMediaProtocol(),
                                    mContext, errorCode, true);
                            post(new ViewMessage(57410, failedDevice));
                            if (StringUtils.isEmpty(loginDeviceErrorCode)) {
                                ToastUtil.shortShow(mContext, R.string.err_code_false);
                            } else if (errorCode == 17) {
                                // Error 17 gets the IP/domain connect message with the code
                                // appended, for example "...(17)".
                                ToastUtil.shortShow(mContext,
                                        getString(R.string.NETDEV_E_IP_DOMAIN_CONNECT_FAILED) + "(" + errorCode + ")");
                            } else {
                                ToastUtil.shortShow(mContext, loginDeviceErrorCode);
                            }
                        }
                    }
                    DialogUtil.dismissProgressDialog();
                    post(new ViewMessage(57401, null));
                }
                break;
            // 添加设备
            case 57374:
                // Posted by isExist() once a local device passes the duplicate and limit checks.
                DeviceInfoBean loginInfoBean = (DeviceInfoBean) viewMessage.data;
                if (loginInfoBean != null) {
                    // The dialog stays up until a login success or failure handler dismisses it.
                    DialogUtil.showProgressDialog(mContext, null, getString(R.string.dialog_message_please_waiting));
                    if (!isSaving && isClick) {
                        ToastUtil.shortShow(mContext, R.string.connectioning_device);
                        // Posted as soon as a start-live request is sent, before any login result arrives.
                        post(new ViewMessage(57463, AddDeviceWayAct_.class.hashCode()));
                    }
                    // The login result comes back as 41002, 41009, 57436 or 41048.
                    DeviceListManager.getInstance().loginAddDevice(loginInfoBean);
                }
                break;
            // This case does not compare the device id with deviceId, unlike the others.
            case 57436:
                KLog.i(true, "LOGIN_VMS_SUCCEED");
                DeviceInfoBean deviceInfoBean = (DeviceInfoBean) viewMessage.data;
                if (deviceInfoBean != null) {
                    // Marks the pending bean as type 2.
                    bean.setByDVRType(2);
                    if (!isSaving && isClick) {
                        isClick = false;
                        isSaving = true;
                        saveDeviceToDB(deviceInfoBean);
                        // Start Live for this type posts event 40962 with value 40963 and the
                        // device instead of queuing channels here.
                        EventBusUtil.getInstance().post(new ViewMessage(40962, 40963, deviceInfoBean));
                        finish();
                    } else if (isSaving && isClick) {
                        isClick = false;
                        if (addType == ADD_TYPE_IP) {
                            if (isEditMode && infoBean != null) {
                                deleteSaveResume();
                                LocalDataModel.getInstance().modifyLocalDevice(deviceInfoBean);
                                LocalDataModel.getInstance().modifyMemoryLocalDevice(deviceInfoBean);
                                deleteFavoriteChannelEvents(infoBean.getDeviceId());
                            }
                            saveDeviceToDB(deviceInfoBean);
                            DialogUtil.dismissProgressDialog();
                            post(new ViewMessage(57364, null));
                            finish();
                        }
                        post(new ViewMessage(57401, null));
                        post(new ViewMessage(57386, null));
                        post(new ViewMessage(41005, null));

                    }
                    post(new ViewMessage(57364, null));
                    DialogUtil.dismissProgressDialog();
                }
                break;

            default:
                break;
        }
    }

    //清除与编辑设备相关的已保存窗格信息
    private void deleteSaveResume() {
        // Three saved lists of ChannelInfoBean in JSON are checked for the edited device's id.
        // Gson returns null for a null string, so a missing key is skipped.
        SharedXmlUtil sharedXmlUtil = SharedXmlUtil.getInstance(mContext);
        String readWhenKilled = sharedXmlUtil.read("saveGridsWhenAppKilled", null);
        List<ChannelInfoBean> channelKilledList = (List<ChannelInfoBean>) new Gson().
                fromJson(readWhenKilled, new TypeToken<List<ChannelInfoBean>>() {
                }.getType());
        // The first match deletes the whole saved list and clears both the playback and real-play
        // channel lists.
        if (readWhenKilled != null && channelKilledList != null) {
            for (int i = 0; i < channelKilledList.size(); i++) {
                if (channelKilledList.get(i) != null && channelKilledList.get(i).getDeviceId() != null &&
                        channelKilledList.get(i).getDeviceId().equals(infoBean.getDeviceId())) {
                    sharedXmlUtil.delete("saveGridsWhenAppKilled");
                    PlayBackChannel.getInstance().clearChannelList();
                    RealPlayChannel.getInstance().clearChannelList();
                    break;
                }
            }

        }
        // Same check for the event list saved under "opeanEventList".
        String readWhenResume = sharedXmlUtil.read("opeanEventList", null);
        List<ChannelInfoBean> channelResumeList = (List<ChannelInfoBean>) new Gson().
                fromJson(readWhenResume, new TypeToken<List<ChannelInfoBean>>() {
                }.getType());

        if (readWhenResume != null && channelResumeList != null) {
            for (int i = 0; i < channelResumeList.size(); i++) {
                if (channelResumeList.get(i) != null && channelResumeList.get(i).getDeviceId() != null &&
                        channelResumeList.get(i).getDeviceId().equals(infoBean.getDeviceId())) {
                    KLog.e(true, "readWhenResume 1115");
                    sharedXmlUtil.delete("opeanEventList");
                    PlayBackChannel.getInstance().clearChannelList();
                    RealPlayChannel.getInstance().clearChannelList();
                    break;
                }
            }

        }
        // For saved playback panes, a match clears both channel lists but keeps the stored key.
        // The method then returns.
        String playBack = sharedXmlUtil.read("saveplaybackgridsinfo", null);
        List<ChannelInfoBean> channelInfoPalyBack = (List<ChannelInfoBean>) new Gson().
                fromJson(playBack, new TypeToken<List<ChannelInfoBean>>() {
                }.getType());
        if (playBack != null && channelInfoPalyBack != null) {
            for (int i = 0; i < channelInfoPalyBack.size(); i++) {
                if (channelInfoPalyBack.get(i) != null && channelInfoPalyBack.get(i).getDeviceId() != null &&
                        channelInfoPalyBack.get(i).getDeviceId().equals(infoBean.getDeviceId())) {
                    KLog.e(true, "readWhenResume 1115");
                    PlayBackChannel.getInstance().clearChannelList();
                    RealPlayChannel.getInstance().clearChannelList();
                    return;
                }
            }

        }


    }

    /**
     * Runs off the UI thread through AndroidAnnotations, so it may run after finish() is called.
     */
    @Background
    public void addChannelToRealPlayChannel(List<ChannelInfoBean> channelInfoBeans) {
        List<ChannelInfoBean> list = new ArrayList<>();
        for (int i = 0; i < channelInfoBeans.size(); i++) {
            ChannelInfoBean channelInfoBean = channelInfoBeans.get(i);
            // Only channels whose video detail reports enStatus 1 are queued for live view.
            if (channelInfoBean.getVideoChlDetailInfoBean().getEnStatus() == 1) {
                list.add(channelInfoBean);
            }
        }
        RealPlayChannel.getInstance().addChannelList(list);
    }

    @Override
    public void onEventMainThread(APIMessage apiMessage) {
        // Replies to this screen's HTTP requests: bind, single-device fetch, rename, and the 41012
        // case.
        switch (apiMessage.event) {
            // 绑定设备结果
            case 40981:
                if (apiMessage.success) {
                    if (apiMessage.data != null) {
                        DeviceInfoBean deviceBean = (DeviceInfoBean) apiMessage.data;
                        // With a fixed protocol, keys are built from MainAct.uid plus the device
                        // "n", the same id saveAndLoginCloudDevice() gives the device. It reads
                        // them there.
                        if (autoSDK == 0) {
                            SharedXmlUtil.getInstance(this).write(MainAct.uid + deviceBean.getN() + "autoSDK", false);
                            SharedXmlUtil.getInstance(this).write(MainAct.uid + deviceBean.getN() + "mediaProtocol", mediaProtocol);
                        }
                        // A successful bind is followed by a request for that device's full
                        // record.
                        HttpDataModel.getInstance(mContext).getSingleDeviceInfo(deviceBean.getN());
                    }
                } else {
                    ToastUtil.shortShow(mContext, apiMessage.description);
                    DialogUtil.dismissProgressDialog();
                }
                break;
            // 添加获取的单个设备
            case 40982:
                if (apiMessage.success) {
                    DeviceInfoBean device = (DeviceInfoBean) apiMessage.data;
                    // Cloud ids are MainAct.uid followed by the device's "n" value.
                    device.setDeviceId(MainAct.uid + device.n);
                    // The local copy is updated before the streams and protocol are set, so the
                    // settings applied next go through modifyCloudDeviceInfo.
                    DeviceListManager.getInstance().modifyCloudDeviceInLocal(device);
                    device.setRealPlayStream(realPlayStream);
                    device.setPlayBackStream(playBackStream);
                    // The reply holds no protocol settings; those saved by saveEditCloudDevice
                    // are applied to the device in memory too.
                    device.setAutoSDK(infoBean.getAutoSDK());
                    device.setMediaProtocol(infoBean.getMediaProtocol());
                    DeviceListManager.getInstance().modifyCloudDeviceInfo(device, mContext);

                    // Event 57366 carries the serial number and name as a two-entry array.
                    String[] str = {device.getSn(),device.getN2()};
                    EventBusUtil.getInstance().post(new ViewMessage(57366, str));
                    ToastUtil.shortShow(mContext, apiMessage.description);
                    //finish当前activity
                    finish();
                } else {
                    ToastUtil.shortShow(mContext, apiMessage.description);
                }
                DialogUtil.dismissProgressDialog();
                break;
            // 修改云设备消息
            case 40985:
                KLog.i(true, KLog.wrapKeyValue("apiMessage", apiMessage));
                // The name in infoBean changes only after the server accepts the rename. On
                // failure the stored name stays as it was.
                if (apiMessage.success) {

                    if (infoBean != null) {
                        infoBean.setN2(equipmentName);
                    }

                    DeviceListManager.getInstance().modifyCloudDeviceInLocal(infoBean);
                    DeviceListManager.getInstance().modifyCloudDeviceInfo(infoBean, mContext);
                    KLog.i(true, KLog.wrapKeyValue("infoBean", infoBean));
                    EventBusUtil.getInstance().post(new ViewMessage(57366, null));
                    ToastUtil.shortShow(mContext, apiMessage.description);
                    finish();

                } else {
                    ToastUtil.shortShow(mContext, apiMessage.description);
                }
                DialogUtil.dismissProgressDialog();
                break;
            case 41012:
                if (apiMessage.success) {
                    if (apiMessage.data != null) {
                        // Only a successful reply with data is handled. The dialog opened earlier
                        // is not dismissed in the failure branch.
                        saveAndLoginCloudDevice(apiMessage, mContext);
                    }
                } else {
                    ToastUtil.shortShow(mContext, apiMessage.description);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Turns the first device of the reply into a cloud device, saves it, and either logs it in or
     * stores it without login when the limit is reached.
     */
    public void saveAndLoginCloudDevice(APIMessage apiMessage, Context context) {
        KLog.i(true);
        // Only the first list element is used, and the list must not be empty.
        DeviceInfoBean deviceInfo = (DeviceInfoBean) ((List) apiMessage.data).get(0);
        deviceInfo.setDeviceId(MainAct.uid + deviceInfo.n);
        // The login events of the bound device carry its cloud id, no longer the registration code.
        deviceId = deviceInfo.getDeviceId();
        bean = deviceInfo;
        // The existence check runs before the device is saved locally, so it reflects the list as
        // it was before this add.
        boolean isExist = DeviceListManager.getInstance().isCloudDeviceExist(deviceInfo, context);


        DeviceListManager.getInstance().saveSingleCloudDeviceToLocal(deviceInfo);
        if (isExist) {
            ToastUtil.shortShow(mContext, R.string.err_code_equipment_registered);
            DialogUtil.dismissProgressDialog();
        } else {
            SharedXmlUtil sharedXmlUtil = SharedXmlUtil.getInstance(this);
            // Stream choices are stored under the serial number, the same keys
            // saveEditCloudDevice() uses.
            sharedXmlUtil.write(deviceInfo.getSn() + "tvRealLiveType", realPlayStream);
            sharedXmlUtil.write(deviceInfo.getSn() + "tvPlayBackType", playBackStream);
            ToastUtil.shortShow(mContext, R.string.add_e_successful);
            if (deviceInfo.getSn() != null) {
                // A 30-character code gives its first 20 characters as the serial number. A
                // 25-character code is kept whole as the active code. Other lengths set neither.
                if (deviceInfo.getSn().length() == 30) {
                    deviceInfo.setSerailNum(deviceInfo.getSn().substring(0, 20));
                } else if (deviceInfo.getSn().length() == 25) {
                    deviceInfo.setActiveCode(deviceInfo.getSn());
                }
            }
            // This local boolean shadows the autoSDK field, which keeps its value. A missing key
            // reads as true, meaning automatic protocol.
            boolean autoSDK = sharedXmlUtil.read(deviceInfo.getDeviceId() + "autoSDK", true);
            if (!autoSDK) {
                deviceInfo.setAutoSDK(0);
                deviceInfo.setMediaProtocol(sharedXmlUtil.read(deviceInfo.getDeviceId() + "mediaProtocol", 0));

            } else {
                deviceInfo.setAutoSDK(1);
            }
            deviceInfo.setCloudUserName(StringUtils.getUserName(mContext));
            deviceInfo.setCloudPassWord(StringUtils.getPassWordAfterMD5(mContext));
            deviceInfo.setRealPlayStream(realPlayStream);
            deviceInfo.setPlayBackStream(playBackStream);
            deviceInfo.setUid(StringUtils.getUserId(mContext));
            // A type text containing "VMS" makes the device type 2, and 57436 is then the expected
            // login event.
            if (deviceInfo.getT() != null && deviceInfo.getT().contains("VMS")) {
                deviceInfo.setByDVRType(2);
            }
            // The login type is stored per cloud id under this key, as 2 or 1 below.
            String keyLoginType = (deviceInfo.deviceId + "cloudDeviceLoginType");
            // At 64 or more cloud devices in memory, the new one is saved with login type 2 and
            // not logged in. Example: the 65th bound device is stored but not connected.
            if (DeviceListManager.getInstance().getCloudMemoryDeviceList(mContext).size() >= 64) {
                deviceInfo.setLoginType(2);
                sharedXmlUtil.write(keyLoginType, 2);
                DeviceListManager.getInstance().checkDeviceList(deviceInfo);
                DeviceListManager.getInstance().saveSingleCloudDevice(deviceInfo, mContext);
                EventBusUtil.getInstance().post(new ViewMessage(57386, null));
                EventBusUtil.getInstance().post(new ViewMessage(57401, null));
                AlarmPushPresenter.getInstance(this).receiveDeviceAlarmSet(deviceInfo, false);
                SharedXmlUtil.getInstance(CustomApplication.getInstance()).write("alarmpush" + deviceInfo.getSn(), false);
                // Save shows the cloud-limit message. Start Live shows that live view is limited.
                // Either way the screen closes, because no login will follow.
                if (isSaving) {


                    if (!isEditSave) {
                        post(new ViewMessage(57463, AddDeviceWayAct_.class.hashCode()));
                    }
                    ToastUtil.shortShow(mContext, R.string.device_add_cloud_max_value);
                } else {
                    ToastUtil.shortShow(mContext, R.string.device_add_limit_to_live);
                }
                DialogUtil.dismissProgressDialog();
                finish();

            } else {
                // Login type 1 starts a login. In Start Live mode the screen stays open until a
                // login handler matches the new deviceId.
                deviceInfo.setLoginType(1);
                sharedXmlUtil.write(keyLoginType, 1);
                DeviceListManager.getInstance().loginAndSaveSingleCloud(deviceInfo);
                EventBusUtil.getInstance().post(new ViewMessage(57386, null));
                EventBusUtil.getInstance().post(new ViewMessage(57401, null));
                DialogUtil.dismissProgressDialog();
                AlarmPushPresenter.getInstance(this).receiveDeviceAlarmSet(deviceInfo, false);
                SharedXmlUtil.getInstance(CustomApplication.getInstance()).write("alarmpush" + deviceInfo.getSn(), false);
                // Only Save closes the screen here. Event 57463 is skipped when isEditSave is
                // true.
                if (isSaving) {
                    finish();
                    if (!isEditSave) {
                        post(new ViewMessage(57463, AddDeviceWayAct_.class.hashCode()));
                    }
                }
            }
        }
    }


    /**
     * Opens the firmware upgrade details for the edited device with "isNeedNVR" true. The row is
     * clickable only when a newer version exists.
     */
    @Click(R.id.relVersion)
    void clickRelVersion() {
        Intent upgradeIntent = new Intent();
        upgradeIntent.putExtra("isNeedNVR", true);
        upgradeIntent.putExtra("CloudUpgradeInfoBean", infoBean);
        openAct(upgradeIntent, CloudUpgradeDetailAct.class, true);
    }

    /**
     * Opens the channel upgrade list for the edited device, passing "isNeedNVR" false.
     */
    @Click(R.id.relativeLayout_channels_version_info)
    void clickRelativeLayout_channels_version_info() {
        Intent upgradeIntent = new Intent();
        upgradeIntent.putExtra("isNeedNVR", false);
        upgradeIntent.putExtra("DeviceInfoBean", infoBean);
        openAct(upgradeIntent, CloudUpgradeListAct.class, true);
    }

    /**
     * mContext must point at this activity, because dialogs, toasts and hideInputMethod() use it.
     */
    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    /**
     * Must be called before the screen opens. selectAddType() reads the value only when not
     * editing.
     */
    public static void setLocalDeviceAddWay(int p_localDeviceAddWay) {
        localDeviceAddWay = p_localDeviceAddWay;
    }


    @Override
    public void refreshUI() {

    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        hideInputMethod();
        // Each return to the screen hides the keyboard and posts event 40991.
        post(new ViewMessage(40991, null));
    }


    /**
     * theme UI资源加载
     */
    @Override
    public void iniTheme() {
        // Replaces the header, back, save and start-live backgrounds with the current theme's
        // resources.
        ThemeUtil.loadResourceToView(this, "shape_top_corner", mRelative1, 0);
        ThemeUtil.loadResourceToView(this, "back", mAaeBack, 0);
        ThemeUtil.loadResourceToView(this, "save", mAaeSave, 0);
        ThemeUtil.loadResourceToView(this, "gray_btn_selector", mAaeStartLive, 0);

    }

    /**
     * 隐藏输入法
     */
    @Override
    protected void hideInputMethod() {
        // Any exception while hiding the keyboard is printed and ignored, so onResume() continues.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
