/*
 * Tests the record-and-replay pair of transcode mocks through the shared VideoTranscodeServices
 * interface. Each test gets a fresh temporary results directory, published through a system
 * property before any transcoder is made, and a local session. A clip is first pushed through
 * MockTranscodeServiceBuilder, which writes its files under the results directory, and then
 * through MockTranscodeServices, which must answer the same calls from those files. The last test
 * covers the lookup that finds a clip by name below a root.
 */
package com.eldanex.mock.video.transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eldanex.security.SecuritySession;
import com.eldanex.security.session.services.LocalAuthenticationServices;
import com.eldanex.video.VideoConfig;
import com.eldanex.video.VideoData;
import com.eldanex.video.VideoKeyframe;
import com.eldanex.video.transcode.services.VideoTranscodeServices;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MockTranscodeServicesTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File results;
    private SecuritySession session;

    @Before
    public void setUp() throws Exception
    {
        results = folder.newFolder("results");
        // Set before each test so every transcoder created in it works under this test's own
        // results directory.
        System.setProperty("VIDEO.TRANSCODE.RESULTS_DIRECTORY", results.getPath());
        session = LocalAuthenticationServices.getInstance().createLocalSession("editor");
    }

    @After
    public void tearDown()
    {
        // Cleared so later tests do not see a directory that the temporary-folder rule has
        // removed.
        System.clearProperty("VIDEO.TRANSCODE.RESULTS_DIRECTORY");
    }

    private File clip(String name, int size) throws Exception
    {
        byte[] content = new byte[size];
        for (int i = 0; i < size; i++)
        {
            // The pattern wraps modulo 256: i = 9 gives 279, stored as 23, so the content is not
            // all zeros and a copy can be compared byte for byte.
            content[i] = (byte) (i * 31);
        }
        // Each clip goes in a new folder of its own, so its parent directory holds only that clip.
        File clip = new File(folder.newFolder(), name);
        Files.write(clip.toPath(), content);
        return clip;
    }

    /**
     * The host's calls for one file, through the interface: submit, metadata, proxy, keyframes.
     */
    private Object[] transcode(VideoTranscodeServices transcoder, File clip) throws Exception
    {
        List<String> files = Arrays.asList(clip.getPath());
        String jobId = transcoder.submitVideoForTranscode(files, "default", clip.getParent(), session);
        // Both mocks must report a finished job at once, with no polling.
        assertEquals("COMPLETED", transcoder.getTranscodeStatus(jobId, session).getStatus());
        assertEquals(100, transcoder.getTranscodeStatus(jobId, session).getProcessComplete());
        // The array holds metadata, proxy and keyframe list in that order; callers cast by
        // position.
        return new Object[] { transcoder.extractVideoMetadataForTranscode(files, "default", session),
                transcoder.retrieveProxy(jobId, "asset-1", session), transcoder.retrieveKeyframes(jobId, "asset-1", session) };
    }

    @Test
    public void recordedClipReplaysTheSame() throws Exception
    {
        File clip = clip("festival2.mov", 3000);
        Object[] recorded = transcode(new MockTranscodeServiceBuilder(), clip);
        // The recorder files a clip under its name without the extension: festival2.mov goes to
        // results/festival2, beside Metadata.xml, Proxy.xml, a byte copy of the clip and keyframe
        // images.
        File directory = new File(results, "festival2");
        assertTrue(new File(directory, "Metadata.xml").isFile());
        assertTrue(new File(directory, "Proxy.xml").isFile());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(directory, "festival2.mov").toPath()));
        assertTrue(new File(directory, "KeyFrame-2.jpg").isFile());

        Object[] replayed = transcode(new MockTranscodeServices(), clip);
        // Entries 0 and 1 are metadata and proxy; on replay both must name the copied clip inside
        // the recorded directory, by absolute path.
        for (int i = 0; i < 2; i++)
        {
            VideoData data = (VideoData) replayed[i];
            assertEquals("festival2.mov", data.getDigitalEssenceName());
            assertEquals(((VideoData) recorded[i]).getDigitalEssenceName(), data.getDigitalEssenceName());
            assertEquals(directory.getAbsolutePath(), data.getDigitalEssenceLocation());
        }
        List<VideoKeyframe> recordedFrames = (List<VideoKeyframe>) recorded[2];
        List<VideoKeyframe> replayedFrames = (List<VideoKeyframe>) replayed[2];
        assertEquals(3, replayedFrames.size());
        for (int i = 0; i < 3; i++)
        {
            // For this 3000-byte clip each of the three recorded thumbnails is 1000 bytes, and
            // replay must return them byte for byte.
            assertEquals("the recorder hands the thumbnails on", 1000, recordedFrames.get(i).getThumbnail().length);
            assertArrayEquals(recordedFrames.get(i).getThumbnail(), replayedFrames.get(i).getThumbnail());
        }
    }

    @Test
    public void fileWithoutItsOwnDirectoryReplaysARecordedOne() throws Exception
    {
        // The replayer is made before anything is recorded, so the second lookup shows it reads
        // the results directory at call time.
        MockTranscodeServices replayer = new MockTranscodeServices();
        List<String> unrecorded = Arrays.asList(new File(folder.getRoot(), "unrecorded.mov").getPath());
        try
        {
            // With an empty results directory, a path that was never recorded fails with
            // IOException.
            replayer.extractVideoMetadataForTranscode(unrecorded, "default", session);
            fail("nothing is recorded yet");
        }
        catch (IOException expected)
        {
        }
        transcode(new MockTranscodeServiceBuilder(), clip("recorded.mov", 30));
        // Once any clip is recorded, an unrecorded path is answered from that recording: location
        // results/recorded, name recorded.mov.
        VideoData metadata = replayer.extractVideoMetadataForTranscode(unrecorded, "default", session);
        assertEquals(new File(results, "recorded").getAbsolutePath(), metadata.getDigitalEssenceLocation());
        assertEquals("recorded.mov", metadata.getDigitalEssenceName());
    }

    @Test
    public void fullVideoPathIsFoundByNameUnderThePath() throws Exception
    {
        // The clip sits in a subfolder of the root, so a match shows the lookup searches below the
        // root, not only in it.
        File clip = clip("deep.mov", 10);
        MockTranscodeServices transcoder = new MockTranscodeServices();
        String root = folder.getRoot().getPath();
        assertEquals(clip.getAbsolutePath(), transcoder.getFullVideoPath(root, "deep.mov", "editor"));
        // A name found nowhere gives null rather than an exception; the VideoConfig form below
        // keeps the same rule, using its file path and source names.
        assertNull(transcoder.getFullVideoPath(root, "missing.mov", "editor"));

        VideoConfig config = new VideoConfig();
        config.setFilePath(root);
        config.setSrcFileNames(Arrays.asList("deep.mov"));
        assertEquals(clip.getAbsolutePath(), transcoder.getFullVideoPath(config, session));
        config.setSrcFileNames(Arrays.asList("missing.mov"));
        assertNull(transcoder.getFullVideoPath(config, session));
    }
}
