/*
 * Displays one MMS record's details in the mms_view layout. onCreateView takes an MMS_Object from
 * the fragment arguments under "mms", copies its eighteen values into fields through set(), and
 * writes each value into its TextView. The direction value decides which address row is hidden:
 * the destination row for received records and the origin row for sent ones.
 */
package com.sec.hiddenmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyFragment extends Fragment {

    private String pageNum;
    private String txrx;
    private String messageId;
    private String destAddress;
    private String msgSubject;
    private String channelNum;
    private String pRev;
    private String activePilot;
    private String size;
    private String ecLo;
    private String txPower;
    private String rxPower;
    private String SID;
    private String rssiLevel;
    private String timestamp;
    private String originAddress;
    private String mediaFormat;
    private String errorCode;

    /**
     * Copies every getter result into the fields that onCreateView displays; mmsobj must be
     * non-null, so the arguments must carry an "mms" entry.
     */
    private void set(MMS_Object mmsobj) {
        this.pageNum = mmsobj.getPageNum();
        this.txrx = mmsobj.getTxrx();
        this.messageId = mmsobj.getMessageId();
        this.destAddress = mmsobj.getDestAddress();
        this.msgSubject = mmsobj.getMsgSubject();
        this.channelNum = mmsobj.getChannelNum();
        this.pRev = mmsobj.getpRev();
        this.activePilot = mmsobj.getActivePilot();
        this.size = mmsobj.getSize();
        this.ecLo = mmsobj.getEcLo();
        this.txPower = mmsobj.getTxPower();
        this.rxPower = mmsobj.getRxPower();
        this.SID = mmsobj.getSID();
        this.rssiLevel = mmsobj.getRssiLevel();
        this.timestamp = mmsobj.getTimestamp();
        this.originAddress = mmsobj.getOriginAddress();
        this.mediaFormat = mmsobj.getMediaFormat();
        this.errorCode = mmsobj.getErrorCode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle b = getArguments();
        // Without arguments there is nothing to show, and returning null leaves the fragment with
        // no view.
        if (b == null)
            return null;
        MMS_Object mmsObject = b.getParcelable("mms");

        set(mmsObject);
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mms_view, container, false);

        TextView lblPageNum = (TextView)view.findViewById(R.id.lblPageNum);
        TextView lblTxRx = (TextView)view.findViewById(R.id.lblTxRx);
        TextView lblMessageId = (TextView)view.findViewById(R.id.lblMessageId);
        TextView lblDestAddress= (TextView)view.findViewById(R.id.lblDestAddress);
        TextView lblMsgSubject= (TextView)view.findViewById(R.id.lblMessageSubject);
        TextView lblChannelNum = (TextView)view.findViewById(R.id.lblChannelNumber);
        TextView lblPRev = (TextView)view.findViewById(R.id.lblPRev);
        TextView lblActivePilot = (TextView)view.findViewById(R.id.lblActivePilot);
        TextView lblSize = (TextView)view.findViewById(R.id.lblSize);
        TextView lblEcLo = (TextView)view.findViewById(R.id.lblEclo);
        TextView lblTxPower = (TextView)view.findViewById(R.id.lblTxPower);
        TextView lblRxPower = (TextView)view.findViewById(R.id.lblRxPower);
        TextView lblSID = (TextView)view.findViewById(R.id.lblSID);
        TextView lblRssiLevel = (TextView)view.findViewById(R.id.lblRSSILevel);
        TextView lblTimestamp= (TextView)view.findViewById(R.id.lblTimestamp);
        TextView lblOriginAddress= (TextView)view.findViewById(R.id.lblOrigAddress);
        TextView lblMediaFormat= (TextView)view.findViewById(R.id.lblMediaFormat);
        TextView lblErrorCode= (TextView)view.findViewById(R.id.lblErrorCodes);


        lblPageNum.setText(pageNum);
        lblTxRx.setText(txrx);
        lblMessageId.setText(messageId);
        lblDestAddress.setText(destAddress);

        // txrx must be non-null here. The comparison ignores case, so "rx" also hides the
        // destination header and value; any value other than RX or TX leaves both address rows
        // visible.
        if(txrx.equalsIgnoreCase("RX")){
            TextView headerDestAddress= (TextView)view.findViewById(R.id.headDestAddress);
            headerDestAddress.setVisibility(View.GONE);
            lblDestAddress.setVisibility(View.GONE);
        }

        lblMsgSubject.setText(msgSubject);
        lblChannelNum.setText(channelNum);
        lblPRev.setText(pRev);
        lblActivePilot.setText(activePilot);
        lblSize.setText(size);
        lblEcLo.setText(ecLo);
        lblTxPower.setText(txPower);
        lblRxPower.setText(rxPower);
        lblSID.setText(SID);
        lblRssiLevel.setText(rssiLevel);
        lblTimestamp.setText(timestamp);
        lblOriginAddress.setText(originAddress);


        // The origin text is still set before this check, so the hidden view keeps it; a sent
        // record hides the origin row just as a received one hides the destination row.
        if(txrx.equalsIgnoreCase("TX")){
            TextView headerOriginAddress= (TextView)view.findViewById(R.id.headOrigAddress);
            headerOriginAddress.setVisibility(View.GONE);
            lblOriginAddress.setVisibility(View.GONE);
        }

        lblMediaFormat.setText(mediaFormat);
        lblErrorCode.setText(errorCode);


        return view;
    }
}
