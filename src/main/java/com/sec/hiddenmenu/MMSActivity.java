/*
 * Lists up to five recent sent or received MMS messages as swipeable pages. onCreate calls
 * printMmsList, which queries the MMS provider newest first and hands each row to printMms.
 * printMms reads the row together with its addr and part subtables and appends an MMS_Object to
 * mmsObjects. The pager adapter is created afterwards and turns that list into one fragment per
 * message, so the list must be filled before the adapter exists. The scalar fields are scratch
 * state that printMms overwrites for each row.
 */
package com.sec.hiddenmenu;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class MMSActivity extends FragmentActivity {

    /**
     * Fragments are made once in the constructor and held in the outer fragments array; getItem
     * only returns them. Each object is labeled with its position, so the second of three gets
     * 2/3. Each object is also cast to Parcelable, so MMS_Object must implement it or the cast
     * throws ClassCastException.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            synchronized (this) {
                numMMS = mmsObjects.size();
                Log.i("MMSActivity", "numMMS Size >>>" + numMMS);
                fragments = new MyFragment[numMMS];
                for (int i = 0; i < numMMS; i++) {
                    mmsObjects.get(i).setPageNum((i + 1) + "/"
                            + numMMS);
                    Bundle b = new Bundle();
                    b.putParcelable("mms", (Parcelable) mmsObjects.get(i));
                    fragments[i] = new MyFragment();
                    fragments[i].setArguments(b);
                }
            }
        }

        @Override
        public Fragment getItem(int pos) {
            // Positions outside 0 to numMMS - 1 return null instead of indexing past the array.
            if (pos < 0 || pos >= numMMS) {
                return null;
            }
            return fragments[pos];
        }

        @Override
        public int getCount() {
            return numMMS;
        }

    };

    private int numMMS;
    private MyFragment[] fragments;

    private ViewPager vsMMS;

    private final int MSG_TYPE_RCVD = 132;
    private final int MSG_TYPE_SENT = 128;

    private final String MMS_CONTENT_URI = "content://mms/";

    private final int MAX_LIST_SIZE = 5;

    /**
     * Compared with the type column of the addr subtable: MMS_TO selects the destination of a sent
     * message, MMS_FROM the sender of a received one.
     */
    private final int MMS_FROM = 0x89;
    private final int MMS_TO = 0x97;

    private Context mContext;

    private int mMsgTpe;
    private int mErrorCode;
    private String mDestinationNumber;
    private String mOriginatingNumber;
    private String mSubject;
    private String mMediaFormat;
    private long mTimestamp;
    private int mMmsSize;
    private int mMessageId;
    private ArrayList<MMS_Object> mmsObjects;
    private int mChannelNo;
    private int mPRev;
    private int mActivePilot;
    private int mEcLo;
    private int mRxPwr;
    private int mTxPwr;
    private int mSID;
    private int mRssiLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.mms_activity);
        printMmsList();
        if (mmsObjects == null) {
            return;
        }
        vsMMS = (ViewPager) findViewById(R.id.vsMMS);
        // With an empty list the adapter count is 0 and the pager shows no page.
        vsMMS.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

    }

    public void printMmsList() {
        int counter = 0;
        ContentResolver cr = mContext.getContentResolver();
        Uri mmsUri = Uri.parse(MMS_CONTENT_URI);

        // Keeps sent or received rows and drops any id listed in pending_msgs and any row with
        // msg_box 3. Sorting by date DESC makes the kept rows the newest ones.
        String selection = "_id NOT IN (select msg_id from pending_msgs)"
                + " AND (m_type =" + MSG_TYPE_RCVD + " OR m_type = " + MSG_TYPE_SENT + ")"
                + " AND msg_box!=3";

        Cursor mmsCursor = cr.query(mmsUri, null, selection, null, "date DESC");
        mmsObjects = new ArrayList<MMS_Object>();
        // A null, empty or unpositionable cursor leaves mmsObjects as an empty list, not null.
        if (mmsCursor == null || mmsCursor.getCount() == 0 || !mmsCursor.moveToFirst()) {
            if (mmsCursor != null) {
                mmsCursor.close();
            }
            return;
        }

        // Rows that are not MMS are skipped; at most MAX_LIST_SIZE messages are collected
        while ((!printMms(mmsCursor) || ++counter < MAX_LIST_SIZE) && mmsCursor.moveToNext()) {
        }

        // In the loop above, short-circuiting means counter rises only when printMms returns true,
        // so skipped rows do not count. After the fifth stored message ++counter reaches
        // MAX_LIST_SIZE and the loop ends without moving on; running out of rows ends it sooner.
        mmsCursor.close();
    }

    /**
     * For a type other than sent or received, returns false without touching mmsObjects. Otherwise
     * it fills the scratch fields from the row and its subtables, adds one MMS_Object and returns
     * true.
     */
    private boolean printMms(Cursor cursor) {
        mMsgTpe = cursor.getInt(cursor.getColumnIndex("m_type"));
        Log.i("MMSActivity", "mMsgTpe >>>" + mMsgTpe);
        if ((mMsgTpe != MSG_TYPE_SENT) && (mMsgTpe != MSG_TYPE_RCVD)) {
            return false;
        }
        mMessageId = cursor.getInt(cursor.getColumnIndex("_id"));

        Cursor addressCur = mContext.getContentResolver()
                .query(Uri.parse(MMS_CONTENT_URI + mMessageId + "/addr"),
                        new String[] {
                                "address", "charset", "type"
                        },
                        null, null, null);
        // For a sent message the origin is cleared and the destination comes from addr rows of
        // type MMS_TO, where the last match wins. Received messages mirror this with MMS_FROM.
        if (mMsgTpe == MSG_TYPE_SENT) {
            mOriginatingNumber = null;
            while (addressCur.moveToNext()) {
                String address = addressCur.getString(0);

                if (!TextUtils.isEmpty(address)) {
                    int type = addressCur.getInt(2);
                    switch (type) {
                        case MMS_TO:
                            mDestinationNumber = address;
                            break;
                        default:
                            break;
                    }
                }

            }
        } else if (mMsgTpe == MSG_TYPE_RCVD) {
            mDestinationNumber = null;
            while (addressCur.moveToNext()) {
                String address = addressCur.getString(0);
                if (!TextUtils.isEmpty(address)) {
                    int type = addressCur.getInt(2);
                    switch (type) {
                        case MMS_FROM:
                            mOriginatingNumber = address;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        addressCur.close();

        mSubject = cursor.getString(cursor.getColumnIndex("sub"));
        mMmsSize = cursor.getInt(cursor.getColumnIndex("m_size"));
        mTimestamp = cursor.getLong(cursor.getColumnIndex("date"));

        Cursor currentCur = mContext.getContentResolver()
                .query(Uri.parse(MMS_CONTENT_URI + mMessageId + "/part"),
                        new String[] {
                                "ct", "_data"
                        },
                        null, null, null);
        // The media format comes from the first part whose _data is non-null. Parts without _data
        // are ignored, and a message without such a part has no format.
        mMediaFormat = null;
        while (currentCur.moveToNext()) {
            String partId = currentCur.getString(currentCur.getColumnIndex("_data"));
            if (partId != null) {
                mMediaFormat = currentCur.getString(currentCur.getColumnIndex("ct"));
                break;
            }
        }

        currentCur.close();
        mErrorCode = cursor.getInt(cursor.getColumnIndex("resp_st"));
        mChannelNo = cursor.getInt(cursor.getColumnIndex("channel_no"));
        mPRev = cursor.getInt(cursor.getColumnIndex("p_rev"));
        mActivePilot = cursor.getInt(cursor.getColumnIndex("active_pilot"));
        mEcLo = cursor.getInt(cursor.getColumnIndex("ec_lo"));
        mRxPwr = cursor.getInt(cursor.getColumnIndex("rx_pwr"));
        mTxPwr = cursor.getInt(cursor.getColumnIndex("tx_pwr"));
        mSID = cursor.getInt(cursor.getColumnIndex("sid"));
        mRssiLevel = cursor.getInt(cursor.getColumnIndex("rssi_level"));

        MMS_Object mms = new MMS_Object();
        String s = null;

        // Tx marks sent and RX received; s cannot stay null here because printMms has already
        // returned for other types.
        if (mMsgTpe == MSG_TYPE_SENT) {
            s = "Tx";
        } else if (mMsgTpe == MSG_TYPE_RCVD) {
            s = "RX";
        }

        mms.setTxrx("" + s);
        mms.setMessageId("" + mMessageId);
        mms.setOriginAddress(mOriginatingNumber);
        mms.setActivePilot("" + mActivePilot);
        mms.setMsgSubject(mSubject);
        mms.setChannelNum("" + mChannelNo);
        mms.setpRev("" + mPRev);
        // Rounds the byte count up to whole kilobytes in integer arithmetic before the float
        // conversion. 1500 bytes gives (1500 + 1023) / 1024 = 2, stored as "2.0", and 0 bytes
        // gives "0.0".
        float size = ((mMmsSize + (1024 - 1)) / 1024);

        mms.setSize("" + size);
        mms.setDestAddress(mDestinationNumber);
        mms.setErrorCode("" + mErrorCode);
        mms.setMediaFormat(mMediaFormat);
        mms.setEcLo("" + mEcLo);
        mms.setRssiLevel("" + mRssiLevel);
        mms.setTxPower("" + mTxPwr);
        mms.setRxPower("" + mRxPwr);
        // The timestamp is stored as the raw number from the date column, without formatting.
        mms.setTimestamp("" + mTimestamp);
        mms.setSID("" + mSID);
        mmsObjects.add(mms);

        Log.e("MMSActivity",
                "MMS ::: Type=" + mMsgTpe + "\n ID=" + mMessageId + "\n Origin="
                        + mOriginatingNumber + "\n Dest=" + mDestinationNumber
                        + "\n Subject=" + mSubject + "\n Size=" + mMmsSize + "\n Time = " + mTimestamp
                        + "\n Format=" + mMediaFormat + "\n Error code =" + mErrorCode
                        + "\n mChannelNo=" + mChannelNo + "\n mPRev=" + mPRev + "\n mActivePilot=" + mActivePilot
                        + "\n mEcLo=" + mEcLo + "\n mRxPwr=" + mRxPwr + "\n mTxPwr=" + mTxPwr + "\n" +
                        " mSID = " + mSID + "\n mRssiLevel=" + mRssiLevel);
        return true;
    }

}
