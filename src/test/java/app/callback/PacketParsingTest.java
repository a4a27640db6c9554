/*
 * Checks the app's command classes on raw bytes alone: the frames toFrame builds for requests, and
 * the success, pending and parsed fields that parseResponse sets from replies, including busy and
 * failed ones.
 */
package app.callback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketParsingTest {
    /**
     * Each int is narrowed to a byte, so 0xFF, 0xA5 and 0x80 become negative bytes, as they would
     * arrive from the unit.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void requestsAreTheCodeFollowedByTheArguments() {
        // Each request is a 16-bit big-endian command code followed by 16-bit arguments: code 69
        // with index 3, code 52 with pack 101 and 1, code 74 alone; the unlock frame appends
        // variantData raw after code 12.
        assertArrayEquals(bytes(0, 69, 0, 3), SelectPresetCommand.forIndex(3).toFrame());
        assertArrayEquals(bytes(0, 52, 0, 101, 0, 1), SoundEffectPackCommand.createRequest(101, 1).toFrame());
        assertArrayEquals(bytes(0, 74), new SoundParamCommand(1).toFrame());
        UnlockSoundPackCommand unlock = new UnlockSoundPackCommand(bytes(0x4F, 0x78), 0);
        unlock.variantData = bytes(0x4F, 0x78);
        assertArrayEquals(bytes(0, 12, 0x4F, 0x78), unlock.toFrame());
    }

    @Test
    public void presetAndInstalledListsAreParsed() {
        PresetListCommand presets = new PresetListCommand();
        // The two leading words (2 and 2) give activePresetId 2 and two presets of six bytes each,
        // id first, so the second entry yields 102.
        presets.parseResponse(bytes(0, 2, 0, 2, 0, 101, 0, 3, 0, 1, 0, 102, 0, 3, 0, 1));
        assertTrue(presets.success);
        assertEquals(2, presets.activePresetId);
        assertEquals(2, presets.presets.size());
        assertEquals(102, presets.presets.get(1).presetId);
        PresetListCommand busy = new PresetListCommand();
        // 0xFF 0xFF marks the reply pending, which does not count as success.
        busy.parseResponse(bytes(0xFF, 0xFF));
        assertTrue(busy.pending);
        assertFalse(busy.success);

        UnlockSoundPackCommand installed = new UnlockSoundPackCommand(1);
        ArrayList<PresetInfo> packs = new ArrayList<>();
        // The parsed packs are added to the list passed in as variantData, so packs is read after
        // parseResponse.
        installed.variantData = packs;
        installed.parseResponse(bytes(0, 3, 0, 101, 0, 1, 0, 3, 0xA5, 0, 0, 0, 0, 0));
        assertTrue(installed.isSuccess());
        assertEquals(1, packs.size());
        assertEquals(101, packs.get(0).presetId);
    }

    @Test
    public void busyAndErrorRepliesAreNotSuccesses() {
        SelectPresetCommand select = SelectPresetCommand.forIndex(2);
        // A first byte of 0x80 fails the reply; with 0 it succeeds and presetIndex is read from
        // the last two bytes.
        select.parseResponse(bytes(0x80, 0, 0, 2));
        assertFalse(select.success);
        SelectPresetCommand ok = SelectPresetCommand.forIndex(2);
        ok.parseResponse(bytes(0, 0, 0, 2));
        assertTrue(ok.success);
        assertEquals(2, ok.presetIndex);

        // a reply flagged busy (0x80 in the header) marks the packet pending before parsing
        HardwareInfoCommand write = new HardwareInfoCommand(1);
        // With pending already set, even an empty body must leave success false.
        write.pending = true;
        write.parseResponse(new byte[0]);
        assertFalse(write.success);

        FileMetaPacket meta = new FileMetaPacket(new byte[0]);
        // Nonzero status bytes fail the file metadata and block packets, while the all-zero reply
        // makes the commit succeed.
        meta.parseResponse(bytes(0x50, 0x02));
        assertFalse(meta.isSuccess());
        FileTransferPacket block = new FileTransferPacket();
        block.parseResponse(bytes(0x40, 0x01));
        assertFalse(block.isSuccess());
        AudioPackSubmitPacket commit = new AudioPackSubmitPacket();
        commit.parseResponse(bytes(0, 0));
        assertTrue(commit.isSuccess());

        SoundParamCommand rule = new SoundParamCommand(0);
        rule.parseResponse(bytes(0x20, 0x22));
        assertFalse(rule.success);
        // The two bytes are still read big-endian into canId, 0x2022, though the reply is not a
        // success.
        assertEquals(0x2022, rule.canId);
    }
}
