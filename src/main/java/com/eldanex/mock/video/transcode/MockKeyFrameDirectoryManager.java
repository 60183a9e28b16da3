/*
 * Stores each key frame as a numbered pair of files: KeyFrame-N.xml holds the serialized key frame
 * without its thumbnail, and KeyFrame-N.jpg holds the thumbnail bytes. writeKeyFrame numbers
 * frames from 0 in list order. retrieveKeyframes counts up from 0 and rebuilds each frame from its
 * pair. It stops at the first missing xml, so the two methods agree only on an unbroken sequence.
 */
package com.eldanex.mock.video.transcode;

import com.eldanex.common.serialization.JAXBSerializer;
import com.eldanex.video.VideoKeyframe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MockKeyFrameDirectoryManager 
{
    JAXBSerializer serializer = new JAXBSerializer();
    public static final Log log = LogFactory.getLog(MockKeyFrameDirectoryManager.class);

    /**
     * Writes key frames to directory (and files on file system).
     *
     * @param videoKeyframes
     * @param keyFrameDirectory
     */
    public void writeKeyFrame( List<VideoKeyframe> videoKeyframes, File keyFrameDirectory )
    {
        log.debug("Writing key frames to :" + keyFrameDirectory.getAbsolutePath());

        // Numbering starts at 0 because retrieveKeyframes begins its search at KeyFrame-0.
        int index = 0;
        for (VideoKeyframe videoKeyframe : videoKeyframes)
        {
            String keyFrameName = "KeyFrame-" + index++;

            // Held in a local because the next line clears it on the caller's object, until it is
            // put back once the xml is made.
            byte[] thumbnail = videoKeyframe.getThumbnail();

            // don't want thumbnail inmemory in xml version
            videoKeyframe.setThumbnail(null);

            File xmlFile = new File(keyFrameDirectory, keyFrameName + ".xml");
            File keyFrame = new File(keyFrameDirectory, keyFrameName + ".jpg");

            String xml = serializer.serializeBean(videoKeyframe);
            // The thumbnail goes back onto the caller's object before any file is written, so a
            // failed write does not leave it cleared.
            videoKeyframe.setThumbnail(thumbnail);

            try
            {
                FileUtils.writeStringToFile(xmlFile, xml);
                FileUtils.writeByteArrayToFile(keyFrame, thumbnail);
            }
            catch (IOException e)
            {
                // The error is only logged and the loop moves on, so a failure on the jpg write
                // can leave an xml without its thumbnail file.
                log.error(e);
            }
        }

    }

    /**
     * Reads consecutively numbered key frames until the next xml file is missing
     *
     * @param keyFrameDirectory
     * @return
     */
    public List<VideoKeyframe> retrieveKeyframes( File keyFrameDirectory )
    {
        log.debug("Retrieving keyframes from :" + keyFrameDirectory.getAbsolutePath());

        boolean foundKeyFrame = true;
        int index = 0;
        List<VideoKeyframe> result = new ArrayList<VideoKeyframe>();
        while (foundKeyFrame)
        {

            String keyFrameName = "KeyFrame-" + index++;

            File xmlFile = new File(keyFrameDirectory, keyFrameName + ".xml");
            File keyFrameFile = new File(keyFrameDirectory, keyFrameName + ".jpg");

            // Reading ends at the first gap: with KeyFrame-0.xml and KeyFrame-2.xml present, only
            // frame 0 is returned.
            if (xmlFile.exists() == false)
            {
                foundKeyFrame = false;
            }
            else
            {
                try
                {
                    String xml = FileUtils.readFileToString(xmlFile);
                    // A missing jpg throws here and that frame is skipped. Reading still goes on
                    // with the next number, since index was already advanced.
                    byte[] thumbnail = FileUtils.readFileToByteArray(keyFrameFile);

                    VideoKeyframe keyFrame = (VideoKeyframe) serializer.deserializeBean(xml, VideoKeyframe.class);
                    keyFrame.setThumbnail(thumbnail);
                    result.add(keyFrame);

                    log.debug("Found keyframe: " + xmlFile.getAbsolutePath() + " and thumbnail :" + keyFrameFile.getAbsoluteFile());
                }
                catch (IOException e)
                {
                    log.error(e);

                }
            }
        }

        // The list is empty when KeyFrame-0.xml is absent.
        return result;
    }
}
