/*
 * Robolectric tests that pin down the small rules behind searching and casting: how
 * ControlFragment and ScreenCastControl turn seconds into "hh:mm:ss" and back, when a position
 * counts as the end of play, which play URLs count as local files, and how the DLNAContainer
 * singleton keeps its device list and selected TV. The private getIntLength parsers are reached by
 * reflection so that both classes can be held to one table. The container outlives each test, so
 * tearDown empties it and drops the selection.
 */
package com.melvabex.cast.app_clink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvabex.cast.app_clink.comm.CLinkUtils;
import com.melvabex.cast.app_clink.dlna.DLNAContainer;
import com.melvabex.cast.app_clink.comm.ControlInputData;
import com.melvabex.cast.app_clink.dlna.ScreenCastControl;
import com.melvabex.cast.app_clink.fragment.ControlFragment;
import com.melvabex.cybergaragelib.upnp.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/** The rules the search and cast jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CastRulesTest {
    /**
     * The only device type the container keeps; a MediaServer with its own UDN is turned away in
     * the container test.
     */
    private static final String RENDERER = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /**
     * clear() alone keeps the selected TV, as the container test shows, so the selection is
     * dropped separately.
     */
    @After
    public void tearDown() {
        DLNAContainer.getInstance().clear();
        DLNAContainer.getInstance().setSelectedDevice(null);
    }

    @Test
    public void timeTexts() throws Exception {
        // Negative input prints as zero, and 360000 s (100 hours) is capped at 99:59:59 rather
        // than rolling over into a three-digit hour.
        assertEquals("00:00:00", ControlFragment.secToTime(0));
        assertEquals("00:00:00", ControlFragment.secToTime(-5));
        assertEquals("00:00:59", ControlFragment.secToTime(59));
        assertEquals("00:10:00", ControlFragment.secToTime(600));
        assertEquals("01:02:05", ControlFragment.secToTime(3725));
        assertEquals("99:59:59", ControlFragment.secToTime(360000));

        // Both classes parse the same way, so each text below is checked against both parsers.
        Method fragmentLength = ControlFragment.class.getDeclaredMethod("getIntLength", String.class);
        fragmentLength.setAccessible(true);
        Method screenLength = ScreenCastControl.class.getDeclaredMethod("getIntLength", String.class);
        screenLength.setAccessible(true);
        ControlFragment fragment = new ControlFragment();
        ScreenCastControl screen = new ScreenCastControl(RuntimeEnvironment.getApplication(), new ControlInputData());
        // Two fields are read as minutes and seconds (02:05 = 125), and a one-digit hour is
        // accepted. Empty, null and a lone "5" give 0. "01:xx:05" gives 3600: only the hour counts
        // once a field cannot be read.
        String[] texts = {"01:02:05", "0:10:00", "02:05", "", null, "5", "01:xx:05"};
        int[] seconds = {3725, 600, 125, 0, 0, 0, 3600};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], seconds[i], fragmentLength.invoke(fragment, texts[i]));
            assertEquals(texts[i], seconds[i], screenLength.invoke(screen, texts[i]));
        }
        // Round trip for values under a day: formatting and then parsing returns the same seconds.
        for (int s : new int[] {1, 59, 61, 3599, 3600, 3725, 86399}) {
            assertEquals(s, fragmentLength.invoke(fragment, ControlFragment.secToTime(s)));
        }
    }

    @Test
    public void endOfPlay() {
        ControlFragment fragment = new ControlFragment();
        ScreenCastControl screen = new ScreenCastControl(RuntimeEnvironment.getApplication(), new ControlInputData());
        // The last 5 s count as the end (115/120 ends, 114/120 does not), and so does position 0.
        // Positions past the duration, negative positions and mid-play positions do not.
        int[][] ends = {{0, 120}, {115, 120}, {120, 120}};
        int[][] notEnds = {{114, 120}, {121, 120}, {-1, 120}, {60, 600}};
        for (int[] c : ends) {
            assertTrue(c[0] + "/" + c[1], fragment.isPlayEnd(c[0], c[1]));
            assertTrue(c[0] + "/" + c[1], screen.isPlayEnd(c[0], c[1]));
        }
        for (int[] c : notEnds) {
            assertFalse(c[0] + "/" + c[1], fragment.isPlayEnd(c[0], c[1]));
            assertFalse(c[0] + "/" + c[1], screen.isPlayEnd(c[0], c[1]));
        }
    }

    @Test
    public void localOrRemoteUrl() {
        // A bare path starting with "/" is local, even with spaces. Any scheme, including rtsp on
        // loopback, is remote.
        assertTrue(CLinkUtils.isLocalUrl("/storage/emulated/0/Movies/a.mp4"));
        assertTrue(CLinkUtils.isLocalUrl("/sdcard/My Music/b c.mp3"));
        assertFalse(CLinkUtils.isLocalUrl("http://192.0.2.1:8080/a.mp4"));
        assertFalse(CLinkUtils.isLocalUrl("https://example.org/a.mp4"));
        assertFalse(CLinkUtils.isLocalUrl("rtsp://127.0.0.1:8554/screen"));
    }

    @Test
    public void deviceContainerAddRemoveSelect() throws Exception {
        DLNAContainer container = DLNAContainer.getInstance();
        container.clear();
        container.setSelectedDevice(null);
        Device tvA = device(RENDERER, "uuid:tv-a", "TV A");
        Device tvB = device(RENDERER, "uuid:tv-b", "TV B");

        container.addDevice(tvA);
        // UDNs match without regard to case, so this duplicate is dropped and the first name
        // stays.
        container.addDevice(device(RENDERER, "UUID:TV-A", "TV A again"));
        container.addDevice(device("urn:schemas-upnp-org:device:MediaServer:1", "uuid:nas", "NAS"));
        container.addDevice(tvB);
        // Devices keep insertion order. An index out of range returns null instead of throwing.
        assertEquals(2, container.getCount());
        assertEquals("TV A", container.getDevice(0).getFriendlyName());
        assertEquals("TV B", container.getDevice(1).getFriendlyName());
        assertNull(container.getDevice(2));
        assertNull(container.getDevice(-1));

        container.setSelectedDevice(tvB);
        assertEquals("uuid:tv-b", container.getSelectedDevice().getUDN());
        // a new search empties the list but keeps the TV in use
        container.clear();
        assertEquals(0, container.getCount());
        assertEquals("uuid:tv-b", container.getSelectedDevice().getUDN());

        container.addDevice(tvA);
        container.addDevice(tvB);
        // Removing a TV other than the selected one leaves the selection alone.
        container.removeDevice(tvA);
        assertEquals(1, container.getCount());
        assertEquals("uuid:tv-b", container.getSelectedDevice().getUDN());
        // the TV in use leaves the network
        container.removeDevice(device(RENDERER, "uuid:TV-B", "TV B"));
        assertEquals(0, container.getCount());
        assertNull(container.getSelectedDevice());
    }

    /**
     * Builds a Device from a minimal UPnP description holding only type, name, maker and UDN, all
     * that the container checks read.
     */
    private static Device device(String type, String udn, String name) throws Exception {
        String xml = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>" + type + "</deviceType><friendlyName>" + name + "</friendlyName>"
                + "<manufacturer>Maker</manufacturer><UDN>" + udn + "</UDN></device></root>";
        return Device.fromDescription(xml, "http://127.0.0.1:1/desc.xml", null);
    }
}
