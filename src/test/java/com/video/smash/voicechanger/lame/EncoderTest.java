/*
 * Checks Encoder against the native LAME library. A one-second WAV tone is encoded and then
 * decoded back through LameWrapper. A text file posing as a WAV is refused by initialize before
 * any encoding. Files live in a TemporaryFolder that is removed after each test.
 */
package com.video.smash.voicechanger.lame;

import static org.junit.Assert.*;

import com.video.smash.voicechanger.TestSupport;
import com.video.smash.voicechanger.utils.LameWrapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class EncoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aWavToneBecomesAnMp3ThatDecodesToTheSameLength() throws Exception {
        File wav = TestSupport.writeWav(folder.newFile("tone.wav"), TestSupport.VOICE);
        File mp3 = new File(folder.getRoot(), "tone.mp3");

        Encoder encoder = new Encoder(wav, mp3);
        encoder.initialize();
        // Quality 3 is slower and better than the default 5.
        encoder.setPreset(3);
        encoder.encode();
        encoder.cleanup();
        // At 128 kbit/s one second is about 16000 bytes, which lies above 1000 and below 88200 / 4
        // = 22050.
        assertTrue(mp3.length() > 1000 && mp3.length() < TestSupport.VOICE.length / 4);

        File decoded = new File(folder.getRoot(), "decoded.wav");
        LameWrapper.decodeFile(mp3.getPath(), decoded.getPath());
        // The decoded file is read as a WAV header: mono, 44100 Hz, with its data size compared
        // below as a sample count.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(decoded.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        // LAME's encoder delay and padding add up to a few frames of 1152 samples.
        assertEquals(TestSupport.VOICE.length / 2, header.getInt(40) / 2, 5000);
    }

    @Test
    public void anInputThatIsNotAWavIsRefused() throws Exception {
        File text = folder.newFile("notes.wav");
        // These 28 bytes are fewer than the 36 the header read needs, so initialize throws
        // IOException.
        Files.write(text.toPath(), "not a sound, only some words".getBytes());
        Encoder encoder = new Encoder(text, new File(folder.getRoot(), "notes.mp3"));
        assertThrows(IOException.class, encoder::initialize);
    }
}
