/*
 * Routes broadcasts for a carrier service menu. Dialer secret codes become activity launches, USB
 * function switches or follow-up service calls. AT+KSTRINGB commands from the radio layer are
 * answered after the ON/OFF state file under /efs is normalized. onReceive tests the action in
 * turn, and neither the CRI notification block nor the AT command block returns, so an intent
 * falls through to the later checks. Routing depends on properties read once into fields, the
 * state file, a JIG cable check, and diag and tether flags stored in shared preferences for later
 * secret codes.
 */
package com.sec.hiddenmenu;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.Log;

import com.samsung.android.feature.SemCscFeature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Scanner;

/**
 * Apart from the fields set at the top of onReceive, instances keep no state between broadcasts;
 * the static property-derived fields fix the carrier and hardware identity for the life of the
 * process.
 */
public class HiddenmenuBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set from the context of the current broadcast on every onReceive; only the BOOT_COMPLETED
     * branch reads it, to start the update service.
     */
    private Context mContext;
    private final String HIDDENMENU_ON_READ = "+KSTRINGB:1,ON";
    private final String HIDDENMENU_OFF_READ = "+KSTRINGB:1,OFF";

    /**
     * Exact reply text that marks a successful state write; the AT command path compares the
     * handler's reply with it, ignoring case, before sending the keystring enabled or disabled
     * notice.
     */
    private final String HIDDENMENU_WRITE_SUCCESS = "\r\n+KSTRINGB:0,OK\r\n\r\nOK\r\n";
    private final String HIDDENMENU_WRITE_FAILURE = "\r\n+KSTRINGB:0,NG\r\n\r\nOK\r\n";
    private final String HIDDENMENU_ON_WRITE = "+KSTRINGB:0,ON";
    private final String HIDDENMENU_OFF_WRITE = "+KSTRINGB:0,OFF";
    /**
     * Notification id shared by the start and stop BIP notifications, so posting the stop
     * notification replaces the start entry instead of adding a second one.
     */
    private final int BIP_START_STOP = 9999;
    /**
     * State file whose trimmed first line should read ON or OFF; checkHiddenMenuEnable treats
     * anything else, or a missing file, as disabled, and the AT command path rewrites any other
     * value to OFF.
     */
    private String HIDDENMENU_ENABLE_PATH = "/efs/carrier/HiddenMenu";
    private String ODIN_RTN_PATH = "/efs/recovery/rtn_config";
    private Notification mNotification;

    /**
     * Values held in the state file and returned in the second slot of the AT command handler's
     * result.
     */
    private final String HIDDEN_MENU_ON = "ON";
    private final String HIDDEN_MENU_OFF = "OFF";
    private final String DIAG_FLAG = "0";
    private final int HIDDEN_MSL_CODE = 0;
    private final int HIDDEN_OTKSL_CODE = 1;
    private final int HIDDEN_OTHERS_CODE = 2;

    private final String HIDDENMENU_DISABLE_FLAG = "0";
    private final String HIDDENMENU_ENABLE_FLAG = "1";

    private final String DIAG_CHECK_OFF = "0";

    /**
     * Read once at class load, trimmed and upper-cased, so equals and equalsIgnoreCase against
     * upper-case codes give the same answer; later property changes are not seen until the process
     * restarts, and an unset property gives NONE, which matches no carrier code below.
     */
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase();

    /**
     * Mode used for every access to the diag/tether preferences file, keeping it private to this
     * app.
     */
    private final int DEFAULT_ACCESS_MODE = Context.MODE_PRIVATE;

    private final int ACTIVITY_START_FLAG = 1;
    private final int ACTIVITY_STOP_FLAG = 0;
    /**
     * Refers to the static model field, which is already set when instances are built because
     * static fields are initialized at class load; the two models listed return early for the
     * BRAND code.
     */
    private final boolean isBrandUnsupportedModel = "SM-G925P".equals(model) || "SM-G920P".equals(model);
    /**
     * Trimmed device name, Unknown when the property is missing; only used to derive
     * isACGOperator.
     */
    private String device = SystemProperties.get("ro.product.device","Unknown").trim();
    /**
     * True when the device name ends in WW in any case, such as a name ending in ww; names shorter
     * than two characters give false without reaching substring, which would otherwise get a
     * negative start index and throw.
     */
    private boolean isACGOperator = (device.length()>=2)? ("WW".equalsIgnoreCase(device.substring(device.length()-2, device.length()))):false;
    /**
     * A device counts as ACG either through its device-name suffix or through the ACG sales code.
     */
    private boolean isACG = isACGOperator?true:"ACG".equalsIgnoreCase(mSalesCode);
    /**
     * The LRA sales code qualifies on every model except SCH-I545L.
     */
    private boolean isLRA = "LRA".equalsIgnoreCase(mSalesCode) ? (!"SCH-I545L".equalsIgnoreCase(model)) : false;
    /**
     * Upper-cased baseband name; compared with MSM, MDM and MDM2 to choose the TESTMODE, PUTIL and
     * AKEY targets.
     */
    private static final String cpuCode = SystemProperties.get("ro.baseband", "NONE").trim().toUpperCase();
    /**
     * Upper-cased board name; only MSM7630_SURF is tested, which sends TESTMODE through
     * MSL_Checker.
     */
    private static final String cpuPreCode = SystemProperties.get("ro.product.board", "NONE").trim().toUpperCase();
    /**
     * Upper-cased model name used by every model comparison in onReceive.
     */
    private static final String model = SystemProperties.get("ro.product.model", "NONE").trim().toUpperCase();
    /**
     * SIM operator name as it stood at class load, upper-cased; TESTMODE strips its spaces before
     * comparing it with BOOSTMOBILE.
     */
    private static final String gsmsimcode = SystemProperties.get("gsm.sim.operator.alpha", "NONE").trim().toUpperCase();
    private final boolean isModelMisc = "SCH-R530X".equalsIgnoreCase(model) ? true : "SCH-I545L".equalsIgnoreCase(model);
    private static String checkMsl = "";
    /**
     * True on any build whose ro.product_ship property is not TRUE in any case, including when it
     * is unset; isJigOn only writes its debug logs when this is set.
     */
    public static final boolean IS_DEBUG = !SystemProperties.get("ro.product_ship","FALSE").trim().toUpperCase().equalsIgnoreCase("TRUE");

    /**
     * Receivers declared in a manifest are created through a public no-argument constructor; all
     * setup happens in the field initializers and in onReceive.
     */
    public HiddenmenuBroadcastReceiver() {
    }

    /**
     * Handles several independent action tests in sequence: the CRI notification and AT command
     * blocks can run and still fall through, while the chameleon_diag, SECRET_CODE and
     * BOOT_COMPLETED branches exclude one another.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("HiddenMenu", "intent " + intent);
        mContext = context;

        // BIP notifications exist only for the CRI sales code; other carriers skip both actions
        // and continue to the tests below.
        if ("CRI".equalsIgnoreCase(mSalesCode)) {

            if (intent.getAction().equals("com.samsung.sec.android.application.bip_start_notification")) {
                Log.i("HiddenMenu", "BIP intent received");

                // A new notification is built for each broadcast, and FLAG_AUTO_CANCEL removes it
                // when the user taps it.
                mNotification = new Notification();
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotification.icon = R.drawable.info_btn;

                // The content intent wraps an empty Intent with request code 0 and no flags, and
                // the same PendingIntent is passed again to setLatestEventInfo.
                Intent bip_intent = new Intent();
                mNotification.contentIntent = PendingIntent.getActivity(context, 0, bip_intent,
                        0);
                CharSequence details = "";
                CharSequence title = "Activation in Progress";

                mNotification.tickerText = title;
                mNotification.setLatestEventInfo(context, title, details, mNotification.contentIntent);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                Log.i("HiddenMenu", "Display BIP notification");
                // Posted under BIP_START_STOP so that the later stop broadcast replaces this
                // entry.
                notificationManager.notify(BIP_START_STOP, mNotification);
            }
            // A separate if rather than else, but an intent carries a single action, so at most
            // one of the two BIP blocks runs.
            if (intent.getAction().equals("com.samsung.sec.android.application.bip_stop_notification")) {
                Log.i("HiddenMenu", "Stop intent received ");
                mNotification = new Notification();
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                mNotification.icon = R.drawable.info_btn;

                Intent bip_intent = new Intent();
                mNotification.contentIntent = PendingIntent.getActivity(context, 0, bip_intent,
                        0);
                CharSequence details = "";
                CharSequence title = "Activation Completed";

                mNotification.tickerText = title;
                mNotification.setLatestEventInfo(context, title, details, mNotification.contentIntent);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Same id as the start notification, so Activation in Progress is replaced by
                // Activation Completed rather than shown beside it.
                notificationManager.notify(BIP_START_STOP, mNotification);
                Log.i("HiddenMenu", "Notification Updated to show completed status");

            }
        }

        // Obtained for every broadcast, though only the secret-code USB switch hosts use it.
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Log.i("HiddenMenu", "intent from factory app received  " + intent);
        // Null for broadcasts without a command extra; the test below checks for null before
        // calling contains.
        String AtCommand = intent.getStringExtra("command");
        Log.i("HiddenMenu", "Atcommand reeceived as extra is  " + AtCommand);
        // Helper that creates and rewrites the state file and turns the AT command into a reply.
        HiddenMenuCarrierSupport CarrierFile = new HiddenMenuCarrierSupport();

        // Only KSTRINGB commands coming from the radio layer are handled here; any other intent
        // skips the whole block.
        if (intent.getAction().equalsIgnoreCase("com.sec.factory.RECEIVED_FROM_RIL") && AtCommand != null
                && AtCommand.contains("AT+KSTRINGB")) {

            // Normalizes the state file before the command is handled: a missing file is created
            // holding OFF, and a present file holding anything but ON or OFF is rewritten to OFF.
            // That includes an empty or unreadable file, which read returns as null.
            if (!new File(HIDDENMENU_ENABLE_PATH).exists()) {
                Log.i("HiddenMenu", HIDDENMENU_ENABLE_PATH + " does not exists creating Now  ");

                CarrierFile.createCarrierDirAndHiddenMenuFile(HIDDEN_MENU_OFF);
            } else {
                Log.i("HiddenMenu", "AT CMD : /efs/carrier/HiddenMenu exists, checking Value ");

                String Result = read(HIDDENMENU_ENABLE_PATH);

                if (!HIDDEN_MENU_ON.equals(Result) && !HIDDEN_MENU_OFF.equals(Result)) {
                    Log.i("HiddenMenu", " AT CMD :Value Present is  " + Result);
                    // For example, a file whose first line reads on in lower case fails both exact
                    // comparisons and is rewritten to OFF.
                    new HiddenMenuCarrierSupport().writeHiddenMenuBlock(HIDDEN_MENU_OFF);

                } else {
                    Log.i("HiddenMenu", "AT CMD : Value Present is  " + Result);

                }
            }

            // Reply broadcast for the radio layer; sent only when the handler produces a reply.
            Intent rilIntent = new Intent("com.sec.factory.SEND_TO_RIL");

            String[] ReturnValue;

            // Slot 0 holds the reply text or NONE, and slot 1 the ON or OFF state involved.
            // Whenever slot 0 is not NONE, slot 1 must be non-null, because the ON test calls
            // equalsIgnoreCase on it before anything else.
            ReturnValue = CarrierFile.handleATCommand(AtCommand);

            Log.i("HiddenMenu", "getting the result array result[0]" + ReturnValue[0] + "result[1]is " + ReturnValue[1]);


            // NONE means no reply is owed, so nothing is broadcast and onReceive ends here.
            if ("NONE".equalsIgnoreCase(ReturnValue[0])) {
                return;
            } else {
                rilIntent.putExtra("message", ReturnValue[0]);
                // A successful write that set OFF also announces that special keystrings are
                // disabled, and one that set ON announces they are enabled. A failure reply such
                // as HIDDENMENU_WRITE_FAILURE sends only the radio reply.
                if (HIDDENMENU_WRITE_SUCCESS.equalsIgnoreCase(ReturnValue[0]) && ReturnValue[1].equalsIgnoreCase(HIDDEN_MENU_OFF)) {
                    context.sendBroadcast(new Intent("com.sec.android.app.factorymode.SEND_SPECIAL_KEYSTRING_DISABLED"));

                } else if (ReturnValue[1].equalsIgnoreCase(HIDDEN_MENU_ON) && HIDDENMENU_WRITE_SUCCESS.equalsIgnoreCase(ReturnValue[0])) {
                    context.sendBroadcast(new Intent("com.sec.android.app.factorymode.SEND_SPECIAL_KEYSTRING_ENABLED"));
                }
                // Sent for every reply other than NONE, after any enable or disable notice,
                // including replies that only report the current state.
                context.sendBroadcast(rilIntent);

            }

        }

        // Stores the diag flag and tether flag carried by this broadcast; later secret codes DATA,
        // MEID, RTN and SERIALSET read them back from the same preferences file.
        if ("com.samsung.sec.android.application.csc.chameleon_diag".equals(intent.getAction())) {
            Log.i("HiddenMenu", "inside com.samsung.sec.android.application.csc.chameleon_diag");
            String value = intent.getStringExtra("String");
            String tethered = intent.getStringExtra("tethered");
            Log.i("HiddenMenu", "value is " + value);
            Log.i("HiddenMenu", "value is tethered" + tethered);
            SharedPreferences.Editor ed = context.getSharedPreferences("hidden.diagMSLReq.preferences_name",
                    DEFAULT_ACCESS_MODE).edit();
            // Passing a null extra to putString removes the key, so later reads fall back to their
            // none default.
            ed.putString("HIDDEN_DIAGMSLREQ", value);
            ed.putString("TETHERED", tethered);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the read-back below already sees the new values.
            ed.apply();
            SharedPreferences pref = context.getSharedPreferences("hidden.diagMSLReq.preferences_name", DEFAULT_ACCESS_MODE);
            Log.i("HiddenMenu", " Hidden menu diagMSLReq - " + pref.getString("HIDDEN_DIAGMSLREQ", "none"));
            Log.i("HiddenMenu", " Hidden menu thered - " + pref.getString("TETHERED", "none"));
            // This action needs none of the secret-code or boot handling below.
            return;

        } else if ("android.provider.Telephony.SECRET_CODE".equals(intent.getAction())) {
            // Secret codes are handled only for the owner user; secondary users get no menus and
            // no USB changes.
            if (UserHandle.myUserId() != UserHandle.USER_OWNER) {
                return;
            }
            Log.i("HiddenMenu", "inside SECRET_CODE_ACTION");
            // Every activity launched from the dispatch chain carries the permission extra defined
            // by CheckHiddenMenu; the same intent is reused by the MSL_OTKSL follow-up after the
            // launch.
            Intent targetIntent = new Intent(Intent.ACTION_MAIN);
            targetIntent.putExtra(CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
            // The raw keystring extra; only the MSL_OTKSL follow-up reads it.
            String keystring = intent.getStringExtra("String");
            boolean check;
            // The secret code arrives as the host of the intent's data URI and selects every
            // branch below.
            String host = intent.getData().getHost();
            Log.i("HiddenMenu", "intenton " + intent);
            Log.i("HiddenMenu", "host is " + host);

            // First gate, for the listed carriers only. DMMODE is routed at once, four USB switch
            // codes change the function and return, and SCH-I535PP debug-type codes pass without a
            // check. On user builds, every other code needs the state file to read ON.
            if ("VZW".equalsIgnoreCase(mSalesCode) || isACG || isLRA
                    || "CSP".equalsIgnoreCase(mSalesCode) || "USC".equalsIgnoreCase(mSalesCode)
                    || "CRI".equalsIgnoreCase(mSalesCode) || "MTR".equalsIgnoreCase(mSalesCode)
                    || "XAR".equalsIgnoreCase(mSalesCode)) {
                // True only when the state file's trimmed first line is exactly ON.
                check = checkHiddenMenuEnable();
                if ("DMMODE".equals(host)) {
                    targetIntent.setClass(context, DmMode.class);
                } else if ("SCH-I535PP".equalsIgnoreCase(model) && ("DEBUG".equals(host)
                        || "PROGRAM".equals(host) || "AKEY".equals(host) || "FEATUREMODE".equals(host))) {
                    Log.i("HiddenMenu", "VZW PP Device follwoing normal operation");
                } else if ("setDMMODEMADB".equals(host)) {
                    Log.i("HiddenMenu", "Change USB Setting to DM + MODEM + ADB");
                    // These USB switches run before the user-build check, so for these carriers
                    // they work even while the menu is disabled.
                    usbManager.setCurrentFunction("diag,acm,adb", true);
                    return;
                } else if ("setMASSSTORAGE".equals(host)) {
                    Log.i("HiddenMenu", "Change USB Setting to setMASSSTORAGE");
                    usbManager.setCurrentFunction("mass_storage", true);
                    return;
                } else if ("setMTP".equals(host)) {
                    Log.i("HiddenMenu", "Change USB Setting to MTP");
                    usbManager.setCurrentFunction("mtp", true);
                    return;
                } else if ("setRNDISACMDMADB".equals(host)) {
                    Log.i("HiddenMenu", "Change USB Setting to RNDIS + ACM + DM + ADB");
                    usbManager.setCurrentFunction("rndis,acm,dm,adb", true);
                    return;
                } else if ("user".equals(SystemProperties.get("ro.build.type", "user").trim())) {
                    // On user builds a disabled hidden menu only opens TESTMODE or RTN with a JIG attached
                    if (!check) {
                        // Example: with the state OFF, a JIG attached and host RTN, check becomes
                        // true and routing continues; the same host with no JIG, or host DATA with
                        // a JIG, returns.
                        check = isJigOn() ?
                                (("TESTMODE".equals(host)) ? true : ("RTN".equals(host) ? true : false)) : false;
                    }
                    if (!check) {
                        Log.i("HiddenMenu", "is Jig On " + isJigOn());
                        return;
                    }
                }
            }
            // At 1, targetIntent is started after the dispatch chain; branches set it to 0 when
            // they launch something themselves, decline, or match no code.
            int Matchflag = 1;
            // On user builds for VZW, ACG, LRA or USC devices, the HIDDENMENUENABLE code is
            // refused here, before the dispatch chain.
            if (("VZW".equals(mSalesCode) || isACG || isLRA
                    || (SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase().equals("USC")))
                    && "user".equals(SystemProperties.get("ro.build.type", "user").trim())) {
                if (!("VZW".equals(mSalesCode) || (SystemProperties.get("ro.csc.sales_code", "NONE").trim().toUpperCase().equals("USC")) || isACG || isLRA)) {
                    if ("HIDDENMENUENABLE".equals(host)) {
                        targetIntent.setClass(context, HiddenMenuEnable.class);
                    } else if (!HIDDENMENU_ENABLE_FLAG.equals(SystemProperties.get("sys.hiddenmenu.enable", HIDDENMENU_DISABLE_FLAG))) {
                        return;
                    }
                } else if ("HIDDENMENUENABLE".equals(host)) {
                    return;
                }
            }

            // Dispatch chain: each code chooses the target class and extras, and many codes route
            // through MSL_Checker with a keyString extra. Only this first comparison trims the
            // host.
            if ("com.samsung.operator_defined".equalsIgnoreCase(host.trim())) {
                targetIntent.setClass(context, MSL_Checker.class)
                        .putExtra("keyString", host);
            } else if ("DATA".equals(host)) {
                // Passes on the tether flag stored by the chameleon_diag broadcast, or none if
                // nothing was stored.
                SharedPreferences pref = context.getSharedPreferences("hidden.diagMSLReq.preferences_name", DEFAULT_ACCESS_MODE);

                String tetherd = pref.getString("TETHERED", "none");
                Log.i("HiddenMenu", "Dun Tethered Flag" + tetherd);
                targetIntent.setClass(context, hdata_options.class)
                        .putExtra("Tethered", tetherd);
            } else if ("BLV".equals(host)) {
                Log.i("HiddenMenu", "##BLV# is executed");
                targetIntent.setClass(context, com.sec.hiddenmenu.BLV.class)
                        .putExtra("keyString", host);
            } else if ("TEST".equals(host)) {
                // CRI routes TEST through MSL_Checker, while SPR, VMU, XAS and BST return without
                // launching anything.
                if ("CRI".equalsIgnoreCase(mSalesCode)) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                } else if (("SPR".equals(mSalesCode)) || ("VMU".equals(mSalesCode)) || ("XAS".equals(mSalesCode)) || ("BST".equals(mSalesCode))) {
                    Log.i("HiddenMenu", "Blocked the execution of ##TEST# For SPR family models");
                    return;
                }

            } else if ("FIELDTESTMODE".equals(host)) {
                // FIELDTESTMODE gets a target only for the CRI sales code.
                if ("CRI".equalsIgnoreCase(mSalesCode)) {
                    targetIntent.setClass(context, FIELDTESTMODE.class)
                            .putExtra("keyString", host);
                }
            } else if ("PROGRAM".equals(host)) {
                // VZW sends PROGRAM through MSL_Checker; every other carrier opens ProgramMenu
                // directly.
                if ("VZW".equalsIgnoreCase(mSalesCode)) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                } else {
                    targetIntent.setClass(context, ProgramMenu.class);
                }
            } else if ("MEID".equals(host)) {
                SharedPreferences pref = context.getSharedPreferences("hidden.diagMSLReq.preferences_name", DEFAULT_ACCESS_MODE);
                String digreq = pref.getString("HIDDEN_DIAGMSLREQ", "none");
                Log.i("HiddenMenu", "MEID diag Falg" + digreq);
                // && binds tighter than ||, so MEIDInfo opens when a diag flag other than none was
                // stored, or whenever the Sprint extension feature is on.
                if (digreq != null && !"none".equalsIgnoreCase(digreq) || SemCscFeature.getInstance()
                        .getBoolean("CscFeature_Common_EnableSprintExtension")) {
                    // MEIDInfo is started with its own intent, and Matchflag is then cleared so
                    // targetIntent is not started as well.
                    Intent meidIntent = new Intent(Intent.ACTION_MAIN);
                    meidIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    meidIntent.setClass(context, MEIDInfo.class).putExtra(
                            CheckHiddenMenu.permissionKey, CheckHiddenMenu.permission);
                    context.startActivity(meidIntent);
                }
                Matchflag = 0;
            } else if ("FEATUREMODE".equals(host) && "SCH-I535PP".equalsIgnoreCase(model)) {
                // FEATUREMODE has a target only on SCH-I535PP, sent to MSL_Checker under the
                // keyString FEATURE; on other models the code reaches the final else.
                targetIntent.setClass(context, MSL_Checker.class)
                        .putExtra("keyString", "FEATURE");
            } else if ("RTN".equals(host)) {
                // RTN receives the stored diag flag, or none when the chameleon_diag broadcast has
                // not set one.
                SharedPreferences pref = context.getSharedPreferences("hidden.diagMSLReq.preferences_name", DEFAULT_ACCESS_MODE);
                String digreq = pref.getString("HIDDEN_DIAGMSLREQ", "none");
                targetIntent.setClass(context, RTN.class)
                        .putExtra("DIAGFLAG", digreq);
            } else if ("RESET".equals(host)) {
                if ("CRI".equalsIgnoreCase(mSalesCode)) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                }
            } else if ("CTN".equals(host) && (("SCH-I925U".equalsIgnoreCase(model))||("SM-T537R4".equalsIgnoreCase(model)))) {
                // CTN is recognized only on the two listed models, and each model sends its own
                // keystring extra.
                targetIntent.setClass(context, CTN.class);
                if ("SCH-I925U".equalsIgnoreCase(model)) {
                    targetIntent.putExtra("keystring", host);
                } else {
                    if ("SM-T537R4".equalsIgnoreCase(model)) {
                        targetIntent.putExtra("keystring", "CTNFROMMSL");
                        // SM-T537R4 also adds a fixed extra pair, the same pair its OTASP launch
                        // sends.
                        targetIntent.putExtra("7267864872", "72678647376477466");
                    }
                }
            } else if ("OTASP".equals(host) && "SM-T537R4".equalsIgnoreCase(model)) {
                // OTASP exists only on SM-T537R4, so on other models the code falls to the final
                // else and nothing launches.
                targetIntent.setClass(context, OTASP.class).putExtra("keystring", host);
                targetIntent.putExtra("7267864872", "72678647376477466");
            } else if ("LOG".equals(host)) {
                // Targets an activity in another package by class name; the component is resolved
                // only when startActivity runs.
                targetIntent.setClassName("com.sec.android.app.servicemodeapp",
                        "com.sec.android.app.servicemodeapp.SysDump");
            } else if ("DEBUG".equals(host)) {
                // DEBUG routing: SCH-S960L and SCH-I535PP go through MSL_Checker, and non-VZW
                // SPH-D710 variants through DebugMenu_Check. Other non-VZW models open DEBUGMENU
                // with the keyString, and VZW opens DEBUGMENU without it.
                if ("SCH-S960L".equalsIgnoreCase(model)) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                } else if ("SCH-I535PP".equalsIgnoreCase(model)) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                } else if (!"VZW".equalsIgnoreCase(mSalesCode)) {
                    if ("SPH-D710".equalsIgnoreCase(model) || "SPH-D710BST".equalsIgnoreCase(model)
                            || "SPH-D710VMUB".equalsIgnoreCase(model)) {
                        targetIntent.setClass(context, DebugMenu_Check.class)
                                .putExtra("keyString", host);
                    } else {
                        targetIntent.setClass(context, DEBUGMENU.class)
                                .putExtra("keyString", host);
                    }
                } else {
                    targetIntent.setClass(context, DEBUGMENU.class);
                }
            } else if ("PROG".equals(host)) {
                targetIntent.setClass(context, TelesPree_Option.class);
            } else if ("IOTHIDDENMENU".equals(host)) {
                targetIntent.setClass(context, IOTHiddenMenu.class);
            } else if ("TESTMODE".equals(host)) {
                Log.i("HiddenMenu", "gsm sim code is" + gsmsimcode + "#" + gsmsimcode.trim() + "#");
                // TESTMODE checks in order: SPR, then VMU with a Boost or Virgin SIM, then the
                // MSM7630_SURF board, all using MSL_Checker. An MSM, MDM or MDM2 baseband opens
                // ServiceModeApp, and anything else opens TerminalMode. Example: VMU with SIM name
                // BOOST MOBILE matches once its space is removed.
                if (("SPR".equals(mSalesCode))) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                } else if ("VMU".equals(mSalesCode) && ("BOOSTMOBILE".equalsIgnoreCase(gsmsimcode.replaceAll(" ", "")) || ("VIRGIN").equalsIgnoreCase(gsmsimcode))) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                } else if ("MSM7630_SURF".equalsIgnoreCase(cpuPreCode)) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", "TESTMODE");
                } else if ("MSM".equals(cpuCode) || "mdm".equalsIgnoreCase(cpuCode) || "mdm2".equalsIgnoreCase(cpuCode)) {
                    Log.i("HiddenMenu", host);
                    targetIntent.setClass(context, ServiceModeApp.class)
                            .putExtra("keyString", "TESTMODE");
                } else {
                    targetIntent.setClass(context, TerminalMode.class)
                            .putExtra("keyString", "TESTMODE");
                }
            } else if ("NAMBASIC".equals(host)) {
                // Only SCH-I535PP routes NAMBASIC through MSL_Checker; other models open
                // MSL_option directly.
                if ("SCH-I535PP".equalsIgnoreCase(model)) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                } else {
                    targetIntent.setClass(context, MSL_option.class);
                }
            } else if ("SERIALSET".equals(host)) {
                // SERIALSET reads the stored diag flag. SPH-L710 and SPH-L900 always open
                // SerialMode. With the Sprint extension feature on, a stored 0 opens SerialMode
                // and any other value, including the none default, goes through MSL_Checker;
                // without the feature, MSL_Checker is always used.
                SharedPreferences pref = context.getSharedPreferences("hidden.diagMSLReq.preferences_name", DEFAULT_ACCESS_MODE);
                String digreq = pref.getString("HIDDEN_DIAGMSLREQ", "none");

                if ("SPH-L710".equalsIgnoreCase(model) || "SPH-L900".equalsIgnoreCase(model)) {
                    targetIntent.setClass(context, SerialMode.class);
                } else if (SemCscFeature.getInstance().getBoolean(
                        "CscFeature_Common_EnableSprintExtension")) {

                    if ("0".equals(digreq)) {
                        targetIntent.setClass(context, SerialMode.class);
                    } else {
                        targetIntent.setClass(context, MSL_Checker.class)
                                .putExtra("keyString", host);
                    }
                } else {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                }
            } else if ("GPSCLRX".equals(host)) {
                targetIntent.setClass(context, MSL_Checker.class)
                        .putExtra("keyString", host);
            } else if ("SCRTN".equals(host)) {
                targetIntent.setClass(context, SCRTN.class);
            } else if ("BRAND".equals(host)) {
                // Returns without launching on the two models covered by isBrandUnsupportedModel.
                if( isBrandUnsupportedModel ) {
                    Log.i("HiddenMenu", "##BRAND# is Not supported for this model!");
                    return;
                }
                targetIntent.setClass(context, BRAND.class);
            } else if ("TTY".equals(host)) {
                targetIntent.setClass(context, TTY.class);
            } else if ("PUTIL".equals(host)) {
                // When PhoneUtilSupport refuses the launch, Matchflag is cleared so nothing opens,
                // though the routing below still runs and its result is discarded.
                if (PhoneUtilSupport.canLaunchUsb() == false) {
                    Matchflag = 0;
                }
                // Unlike the other codes, PUTIL takes the diag flag from the carrier XML, which
                // gives null when the file or tag is missing; null never equals 0, so that case
                // goes through MSL_Checker.
                String digreq = getDiagMslReq();
                Log.i("HiddenMenu", "diagreq: " + digreq);
                if ("SPH-L720".equalsIgnoreCase(model)) {
                    if ("0".equals(digreq)) {
                        targetIntent.setClass(context, PhoneUtil_Jspr.class);
                    } else {
                        targetIntent.setClass(context, MSL_Checker.class)
                                .putExtra("keyString", "PhoneUtil_JSPR");
                    }
                } else if (SemCscFeature.getInstance().getBoolean(
                        "CscFeature_Common_EnableSprintExtension")) {

                    // On the Sprint extension path, an SPR sales code or a 0 flag opens PhoneUtil
                    // directly.
                    if ("SPR".equalsIgnoreCase(mSalesCode) || "0".equals(digreq)) {
                        targetIntent.setClass(context, PhoneUtil.class);
                    } else {
                        // Both putExtra calls use the key keyString, so the second replaces the
                        // first and MSL_Checker receives PhoneUtil_VMU.
                        targetIntent.setClass(context, MSL_Checker.class)
                                .putExtra("keyString", host)
                                .putExtra("keyString", "PhoneUtil_VMU");
                    }
                } else if ((("BST".equalsIgnoreCase(mSalesCode)) || ("XAS".equalsIgnoreCase(mSalesCode)) || "mdm".equalsIgnoreCase(cpuCode))
                        && !"SPH-D710BST".equalsIgnoreCase(model)) {

                    // Reached for BST or XAS sales codes or an MDM baseband, except on
                    // SPH-D710BST. XAS chooses by model, an MDM baseband chooses by the flag, and
                    // BST goes through MSL_Checker with PhoneUtil_Prevail2SPR.
                    Log.i("HiddenMenu", "For prevail 2 code");
                    Log.i("HiddenMenu", "diagReq : " + digreq);

                    if ("XAS".equalsIgnoreCase(mSalesCode)) {
                        if ("SPH-L900".equalsIgnoreCase(model) || "SPH-P600".equalsIgnoreCase(model)) {
                            targetIntent.setClass(context, MSL_Checker.class).
                                    putExtra("keyString", "PhoneUtil_Prevail2SPR");
                        } else if ("SPH-L300".equalsIgnoreCase(model)) {
                            targetIntent.setClass(context, MSL_Checker.class).
                                    putExtra("keyString", "PhoneUtil_VMU");
                        } else if ("SPH-L500".equalsIgnoreCase(model)
                                || "SPH-L720".equalsIgnoreCase(model)) {

                            if (SemCscFeature.getInstance().getBoolean(
                                    "CscFeature_Common_EnableSprintExtension")) {
                                if ("0".equals(digreq)) {
                                    targetIntent.setClass(context, PhoneUtil.class);
                                } else {
                                    targetIntent.setClass(context, MSL_Checker.class).
                                            putExtra("keyString", "PhoneUtil_VMU");
                                }
                            } else {
                                targetIntent.setClass(context, MSL_Checker.class).
                                        putExtra("keyString", "PhoneUtil_VMU");
                            }
                        } else {
                            // A 0 flag opens PhoneUtil_Prevail2SPR directly; any other result goes
                            // through MSL_Checker, including 1 from the XML or null from a missing
                            // tag.
                            if ("0".equals(digreq) || "none".equals(digreq)) {
                                targetIntent.setClass(context, PhoneUtil_Prevail2SPR.class);
                            } else {
                                targetIntent.setClass(context, MSL_Checker.class).
                                        putExtra("keyString", "PhoneUtil_Prevail2SPR");
                            }
                        }
                    } else if ("mdm".equalsIgnoreCase(cpuCode)) {
                        // An MDM baseband opens PhoneUtil on a 0 flag and otherwise goes through
                        // MSL_Checker.
                        if ("0".equals(digreq) || "none".equals(digreq)) {
                            targetIntent.setClass(context, PhoneUtil.class);
                        } else {
                            targetIntent.setClass(context, MSL_Checker.class).
                                    putExtra("keyString", "PhoneUtil");
                        }
                    } else {
                        targetIntent.setClass(context, MSL_Checker.class).
                                putExtra("keyString", "PhoneUtil_Prevail2SPR");
                    }
                } else if ("SCH-S960L".equalsIgnoreCase(model)) {
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host);
                } else if (("SPH-D710".equalsIgnoreCase(model)) || ("SPH-D710VMUB".equalsIgnoreCase(model)) || (("SPH-D710BST".equalsIgnoreCase(model))||("SCH-R760U".equalsIgnoreCase(model)))) {
                    // SPH-D710BST and SPH-D710VMUB go through MSL_Checker with the host as
                    // keyString, while SPH-D710 and SCH-R760U open PhoneUtil_Gaudi directly.
                    if ("SPH-D710BST".equalsIgnoreCase(model) || "SPH-D710VMUB".equalsIgnoreCase(model)) {
                        targetIntent.setClass(context, MSL_Checker.class)
                                .putExtra("keyString", host)
                                .putExtra("keyString", host);
                    } else {
                        targetIntent.setClass(context, PhoneUtil_Gaudi.class);
                    }
                } else if ("VMU".equalsIgnoreCase(mSalesCode)) {
                    // As in the Sprint branch, the later keyString value, PhoneUtil_VMU, is the
                    // one MSL_Checker receives.
                    targetIntent.setClass(context, MSL_Checker.class)
                            .putExtra("keyString", host)
                            .putExtra("keyString", "PhoneUtil_VMU");
                } else if ("MSM".equalsIgnoreCase(cpuCode) || "SPR".equalsIgnoreCase(mSalesCode)) {
                    // On an MSM baseband or the SPR sales code, only SPH-L500 goes through
                    // MSL_Checker, again ending with the keyString PhoneUtil_VMU.
                    if ("SPH-L500".equalsIgnoreCase(model)) {
                        targetIntent.setClass(context, MSL_Checker.class).putExtra(
                                "keyString", host).putExtra(
                                "keyString", "PhoneUtil_VMU");
                    } else {
                        targetIntent.setClass(context, PhoneUtil.class);
                    }
                } else {
                    // Fallback for every device not matched by the model, carrier or baseband
                    // tests above.
                    targetIntent.setClass(context, PhoneUtil_C1vzw.class);
                }
            } else if ("AKEY".equals(host)) {
                // AKEY opens AKEY2 on an MSM or MDM baseband, except SCH-I535PP, which goes
                // through MSL_Checker. Any other baseband, including MDM2, opens AKEY2_via.
                if ("MSM".equals(cpuCode) || "mdm".equalsIgnoreCase(cpuCode)) {
                    if ("SCH-I535PP".equalsIgnoreCase(model)) {
                        targetIntent.setClass(context, MSL_Checker.class)
                                .putExtra("keyString", host);
                    } else {
                        targetIntent.setClass(context, AKEY2.class);
                    }
                } else {
                    targetIntent.setClass(context, AKEY2_via.class);
                }
            } else if ("DNSSET".equals(host)) {
                targetIntent.setClass(context, DNS_Set.class);
            } else if ("DSA".equals(host)) {
                targetIntent.setClass(context, DSA_Edit.class);
            } else if ("OTATEST".equals(host)) {
                targetIntent.setClass(context, OTATest.class);
            } else if ("LTEMODE".equals(host)) {
                // LTEMODE is declined on SCH-I535PP by clearing Matchflag.
                if (!"SCH-I535PP".equalsIgnoreCase(model)) {
                    targetIntent.setClass(context, LTEMode.class);
                } else {
                    Matchflag = 0;
                }
            } else if ("CLEAR".equals(host)) {
                // CLEAR returns for the Sprint-family codes and SPH-L300, opens DebugMenu_Check
                // outside VZW, and opens CLEAR_Reset on VZW.
                if ("SPR".equalsIgnoreCase(mSalesCode) || "BST".equalsIgnoreCase(mSalesCode) ||
                        "XAS".equalsIgnoreCase(mSalesCode) || "VMU".equalsIgnoreCase(mSalesCode) ||
                        "SPH-L300".equalsIgnoreCase(model)) {
                    return;
                } else if (!"VZW".equalsIgnoreCase(mSalesCode)) {
                    targetIntent.setClass(context, DebugMenu_Check.class)
                            .putExtra("keyString", host);
                } else {
                    targetIntent.setClass(context, CLEAR_Reset.class);
                }
            }
            else if ("setMTP".equals(host)) {
                // For carriers covered by the first gate, four of these USB codes were already
                // handled there. The rest, and all of them for other carriers, are handled here
                // and return without starting an activity.
                Log.i("HiddenMenu", "Change USB Setting to MTP");
                usbManager.setCurrentFunction("mtp", true);
                return;
            } else if ("setMTPADB".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to MTP + ADB");
                usbManager.setCurrentFunction("mtp,adb", true);
                return;
            } else if ("setPTP".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to PTP");
                usbManager.setCurrentFunction("ptp", true);
                return;
            } else if ("setPTPADB".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to RNDIS + ADB");
                usbManager.setCurrentFunction("ptp,adb", true);
                return;
            } else if (host.equals("setRNDISADB")) {
                Log.i("HiddenMenu", "Change USB Setting to RNDIS + ADB");
                usbManager.setCurrentFunction("rndis,adb", true);
                return;
            } else if ("setRNDISDMMODEM".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to RNDIS + DM + MODEM");
                usbManager.setCurrentFunction("rndis,acm,diag", true);
                return;
            } else if ("setRNDISACMDM".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to RNDIS + ACM + DM");
                usbManager.setCurrentFunction("rndis,acm,dm", true);
                return;
            } else if ("setMASSSTORAGEADB".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to setMASSSTORAGEADB");
                usbManager.setCurrentFunction("mass_storage,adb", true);
                return;
            } else if ("setMASSSTORAGE".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to setMASSSTORAGE");
                usbManager.setCurrentFunction("mass_storage", true);
                return;
            } else if ("setRMNETDMMODEM".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to RMNET + DM + MODEM");
                usbManager.setCurrentFunction("rmnet,acm,diag", true);
                return;
            } else if ("setDMMODEMADB".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to DM + MODEM + ADB");
                usbManager.setCurrentFunction("diag,acm,adb", true);
                return;
            } else if ("setRNDISACMDMADB".equals(host)) {
                Log.i("HiddenMenu", "Change USB Setting to RNDIS + ACM + DM + ADB");
                usbManager.setCurrentFunction("rndis,acm,dm,adb", true);
                return;
            } else if ("HIDDENMENUENABLE".equals(host)) {
                // TFN routes through MSL_Checker and other carriers open HiddenMenuEnable, unless
                // the user-build check above already refused the code.
                if ("TFN".equalsIgnoreCase(mSalesCode)) {
                    targetIntent.setClass(context, MSL_Checker.class)
                        .putExtra("keyString", host);
                } else {
                targetIntent.setClass(context, HiddenMenuEnable.class);
                }
            } else if ("DMMODE".equals(host)
                    && ("VZW".equals(mSalesCode) || isACG || isLRA
                    || "CSP".equalsIgnoreCase(mSalesCode) || mSalesCode.equalsIgnoreCase("USC")
                    || "MTR".equalsIgnoreCase(mSalesCode) || "CRI".equalsIgnoreCase(mSalesCode)
                    || "XAR".equalsIgnoreCase(mSalesCode) || "CCT".equalsIgnoreCase(mSalesCode))) {
                // Covers the first gate's carriers plus CCT; on any other carrier DMMODE falls to
                // the final else.
                targetIntent.setClass(context, DmMode.class);
            } else {
                // Every unmatched code lands here, including MSL_OTKSL and UICC, so no activity
                // starts; those two are handled after the launch step.
                Matchflag = 0;
            }
            if (Matchflag == 1) {
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity.
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(targetIntent);
            }
            // Runs after the launch step. For VZW with keystring 433346, the shared intent is
            // retargeted to IOTHiddenMenu and started. Otherwise, while the CSIM feature is off,
            // the keystring is handed to MSL_Service.
            if ("MSL_OTKSL".equals(host)) {
                if ("433346".equals(keystring) && "VZW".equalsIgnoreCase(mSalesCode)) {
                    Log.i("HiddenMenu", "enter MSK_OTKSL iot" + keystring);
                    targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    targetIntent.setClass(context, IOTHiddenMenu.class);
                    context.startActivity(targetIntent);
                } else if (!SemCscFeature.getInstance().getBoolean(
                        "CscFeature_RIL_SupportCSIM")) {
                    Log.i("HiddenMenu", "enter MSK_OTKSL");
                    targetIntent.setClass(context, MSL_Service.class)
                            .putExtra("String", keystring);
                    Log.i("HiddenMenu", "set intent : " + targetIntent);
                    // targetIntent still carries ACTION_MAIN and the permission extra when it is
                    // used to start the service.
                    context.startService(targetIntent);
                }
            } else if ("UICC".equals(host)) {
                Intent uicc_intent = new Intent();
                Log.i("HiddenMenu", " inside ##UICC#");
                // setPackage limits delivery of this update request to the com.sec.omadmspr
                // package.
                uicc_intent.setAction("com.samsung.syncservice.OMADM_UPDATE_UICC");
                uicc_intent.setPackage("com.sec.omadmspr");
                context.sendBroadcast(uicc_intent);
            }

        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Log.i("HiddenMenu", "BOOT_COMPLETED indication in HiddenmenuBroadcastReceiver");

            // At boot, the update service starts only when the MMSC update feature flag is on.
            if (SemCscFeature.getInstance().getBoolean("CscFeature_Setting_SupportMmscUpdateService")) {
                Intent serviceIntent = new Intent(context, UpdateService.class);
                Log.i("HiddenMenu", "serviceintent" + serviceIntent);
                // Uses mContext, which was set from this broadcast's context at the top of
                // onReceive.
                mContext.startService(serviceIntent);
            }
        }
    }

    /**
     * Returns true only when the state file exists and its trimmed first line is exactly ON. A
     * missing file, an empty file, OFF, or other text such as on all give false.
     */
    private boolean checkHiddenMenuEnable() {
        boolean HiddenMenuEnable = false;
        File file = new File(HIDDENMENU_ENABLE_PATH);
        if (file.exists()) {
            String Result = read(HIDDENMENU_ENABLE_PATH);
            if (HIDDEN_MENU_ON.equals(Result)) {
                HiddenMenuEnable = true;
            } else if (HIDDEN_MENU_OFF.equals(Result)) {
                HiddenMenuEnable = false;
            }
        }
        return HiddenMenuEnable;
    }

    /**
     * Returns the first line of the file, trimmed, or null when the file is missing, empty or
     * unreadable. Errors are logged rather than thrown, and the reader is closed in finally. It is
     * public and static and needs no instance.
     */
    public static String read(String path) {
        Log.i("HiddenMenu", "read file path = " + path);
        String value = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            if (reader != null) {
                value = reader.readLine();
                if (value != null) {
                    value = value.trim();
                }
            }
        } catch (FileNotFoundException e) {
            Log.i("HiddenMenu", "Exception in reading file" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("HiddenMenu", "Exception in reading file" + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("HiddenMenu", "Exception in closing file" + e.getMessage());
            }
        }
        Log.i("HiddenMenu", "value  " + value);
        return value;
    }

    // Reads the first line of a file, trimmed; empty when nothing could be read
    private static String readOneLine(String filepath) {
        String result = "";
        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader(filepath);
            // Uses an 8096-character buffer; readLine returns null on an empty file, and the
            // return statement turns that into an empty string.
            br = new BufferedReader(fr, 8096);
            if (br != null) {
                result = br.readLine();
            }
        } catch (FileNotFoundException e) {
            Log.e("HiddenMenu", "FileNotFoundException" + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("HiddenMenu", "IOException" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e("HiddenMenu", "IOException" + e.getMessage());
                e.printStackTrace();
            }
        }
        // Example: a first line of "  abc  " comes back as "abc", and a null read comes back as
        // "".
        return (result == null) ? "" : result.trim();
    }

    /**
     * Reports whether the switch driver's attached_dev node names a JIG. It returns true when the
     * node's first line contains JIG in any case, and false when the node is missing or names
     * something else.
     */
    private static boolean isJigOn() {
        File mJigOn;
        String jigvalue;
        mJigOn = new File("/sys/class/sec/switch/attached_dev");

        if (mJigOn.exists()) {
            jigvalue = readOneLine("/sys/class/sec/switch/attached_dev");
            if (IS_DEBUG) Log.d("HiddenMenu", "JIG: 28");

            if (IS_DEBUG) Log.d("HiddenMenu", "JIG value: " + jigvalue);
            try {
                // readOneLine gives an empty string for an unreadable node, so that case also
                // returns false.
                if (jigvalue != null && jigvalue.toUpperCase().contains("JIG")) {
                    if (IS_DEBUG) Log.d("HiddenMenu", "JIG ON");

                    return true;
                } else {
                    if (IS_DEBUG) Log.d("HiddenMenu", "Wrong value");
                    return false;
                }
            } catch (NumberFormatException e) {
                if (IS_DEBUG)
                    Log.d("HiddenMenu", "input is not in correct format" + e.getMessage());
                return false;
            }

        } else {
            if (IS_DEBUG) Log.d("HiddenMenu", "File Does not Exist!");
            return false;
        }
    }

    // Reads the DiagMslReq flag from the carrier chameleon.xml
    private String getDiagMslReq() {
        // Stays null when the file or the tag is missing.
        String diagMsl = null;
        try {
            Scanner scanner = new Scanner(new File("/carrier/chameleon.xml"));
            // The \\A delimiter makes next() return the whole file as one token.
            String content = scanner.useDelimiter("\\A")
                    .next();
            scanner.close();

            if (content.contains("DiagMslReq")) {
                // Takes the text after the first DiagMslReq, strips its spaces and keeps the
                // second character. For <DiagMslReq>0</DiagMslReq> the piece after the split is
                // >0</, so the flag is 0; a longer value such as 10 keeps only its first digit.
                diagMsl = content.split("DiagMslReq")[1].replace(" ", "")
                        .substring(1, 2);
                Log.i("HiddenMenu", "diagMsl from XML :" + diagMsl);
            } else {
                Log.i("HiddenMenu", "DiagMslReq FLag is not present in XML");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i("HiddenMenu", "DiagMslReq, after catch ");
        }
        return diagMsl;
    }
}
