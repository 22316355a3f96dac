/*
 * Uses a profile whose DEBUG code passes through the MSL gate and checks two screens: the MMS
 * pages built from messages in a content provider, and the location service-mode page. The MMS
 * test fills the provider through the helpers, message first and then address or part rows under
 * the Uri it returns, before opening the menu. The location test reuses the record format and
 * closing-request check of the other service-mode screens.
 */
package com.sec.hiddenmenu;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.phone.SecPhoneService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.MmsProvider;

@RunWith(HostRunner.class)
@Device({"ro.csc.sales_code", "VZW", "ro.product.model", "SCH-I535PP", "ro.baseband", "mdm", "ro.build.type", "eng"})
public class J31D2ppDebugTest {

    private DEBUGMENU_D2PP menu() {
        // passMsl clears the MSL gate, and the intent that follows opens DEBUGMENU_D2PP.
        Host.secretCode("DEBUG");
        return Host.follow(Host.passMsl(Host.started()), DEBUGMENU_D2PP.class);
    }

    // Reads the arguments as key then value and stores each value as its String form, so
    // values("sid", 4000) holds "4000"; an odd count throws ArrayIndexOutOfBoundsException and a
    // non-String key ClassCastException.
    private static ContentValues values(Object... pairs) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return row;
    }

    // Works only after MmsProvider is set up for the mms authority; every message gets the same
    // sid, and the returned Uri is the base for its addr and part rows.
    private static Uri message(ContentResolver store, int type, int box, String subject, long date, int size) {
        return store.insert(Uri.parse("content://mms"), values("m_type", type, "msg_box", box, "sub", subject,
                "date", date, "m_size", size, "sid", 4000));
    }

    // The address type decides, as the assertions show, whether the number appears as originator
    // or destination.
    private static void address(ContentResolver store, Uri message, String number, int type) {
        store.insert(Uri.withAppendedPath(message, "addr"), values("address", number, "type", type));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void J31_mmsPagesShowTheLatestSentAndReceivedMessages() {
        Robolectric.setupContentProvider(MmsProvider.class, "mms");
        ContentResolver store = Host.app().getContentResolver();
        // Four messages are stored but the pager holds two: the received one (box 1) and the sent
        // one (box 2), while the pending message (box 4, also listed in pending_msgs) and the
        // draft (box 3) are left out.
        Uri received = message(store, 132, 1, "Hello", 2000, 3000);
        address(store, received, "9135551234", 0x89);
        store.insert(Uri.withAppendedPath(received, "part"), values("ct", "image/jpeg", "_data", "/data/p1"));
        Uri sent = message(store, 128, 2, "Re: Hello", 1000, 10);
        address(store, sent, "9135550000", 0x97);
        Uri pending = message(store, 128, 4, "Pending", 3000, 10);
        store.insert(Uri.parse("content://mms/pending_msgs"), values("msg_id", ContentUris.parseId(pending)));
        message(store, 128, 3, "Draft", 4000, 10);

        MMSActivity mms = Host.follow(Host.click(menu(), "MMS"), MMSActivity.class);
        ViewPager pager = mms.findViewById(R.id.vsMMS);
        assertEquals(2, pager.getAdapter().getCount());
        // Page 0 is the received message dated 2000, ahead of the sent one dated 1000; its 0x89
        // address fills the originator field, its image part gives the media format, and m_size
        // 3000 shows as 3.0.
        View first = ((MyFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView();
        assertEquals("1/2", text(first, R.id.lblPageNum));
        assertEquals("RX", text(first, R.id.lblTxRx));
        assertEquals("Hello", text(first, R.id.lblMessageSubject));
        assertEquals("9135551234", text(first, R.id.lblOrigAddress));
        assertEquals("image/jpeg", text(first, R.id.lblMediaFormat));
        assertEquals("3.0", text(first, R.id.lblSize));
        View second = ((MyFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1)).getView();
        assertEquals("Tx", text(second, R.id.lblTxRx));
        // The sent message's 0x97 address fills the destination field.
        assertEquals("9135550000", text(second, R.id.lblDestAddress));
        assertEquals("a message without media shows no format", "", text(second, R.id.lblMediaFormat));
    }

    @Test
    public void J25_locationPageShowsTheModemsLocationScreen() {
        // Row 1 of the location page is the modem's second line.
        SecPhoneService.answer("01 01 00 08 02 0E 00 00", J23to32DebugScreensTest.records("LOCATION", "LAT:37.4 LON:-122.1"));
        Intent location = Host.click(menu(), "Location");
        assertEquals("LOCA", location.getStringExtra("keyString"));
        ActivityController<ServiceModeApp_D2PP> screen = Robolectric.buildActivity(ServiceModeApp_D2PP.class, location).setup();
        Host.idle();
        ListView list = screen.get().findViewById(R.id.list);
        assertEquals("LAT:37.4 LON:-122.1", String.valueOf(list.getAdapter().getItem(1)));
        screen.pause();
        Host.idle();
        List<String> sent = SecPhoneService.requests();
        // Pausing ends the D2PP page with the same closing request the other service-mode pages
        // send.
        assertEquals("01 02 00 06 02 01", sent.get(sent.size() - 1));
    }
}
