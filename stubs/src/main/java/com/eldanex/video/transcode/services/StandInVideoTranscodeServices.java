// Stand-in for a host transcoder (the engine that MockTranscodeServiceBuilder records); it renders nothing.
// It keeps no state: the job id is the source file's path, metadata and proxy name the source file
// itself, and the keyframes' thumbnails are cut from the file's bytes.
package com.eldanex.video.transcode.services;

import com.eldanex.security.SecuritySession;
import com.eldanex.video.VideoConfig;
import com.eldanex.video.VideoData;
import com.eldanex.video.VideoKeyframe;
import com.eldanex.video.transcode.helper.TranscodeStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StandInVideoTranscodeServices implements VideoTranscodeServices
{
    private static final int KEYFRAMES = 3;

    @Override
    public String submitVideoForTranscode(List<String> srcFileName, String transcoderId, String path,
                                          SecuritySession session)
    {
        return new File(srcFileName.get(0)).getAbsolutePath();
    }

    @Override
    public TranscodeStatus getTranscodeStatus(String transcodeJobId, SecuritySession session)
    {
        TranscodeStatus status = new TranscodeStatus();
        status.setJobId(transcodeJobId);
        status.setStartedTime(new Date());
        status.setCompletedTime(new Date());
        status.setProcessComplete(100);
        status.setStatus("COMPLETED");
        return status;
    }

    @Override
    public VideoData extractVideoMetadataForTranscode(List<String> srcFileName, String transcoderId,
                                                      SecuritySession session)
    {
        return describe(new File(srcFileName.get(0)).getAbsoluteFile());
    }

    @Override
    public VideoData retrieveProxy(String transcodeJobId, String assetId, SecuritySession session)
    {
        return describe(new File(transcodeJobId));
    }

    @Override
    public List<VideoKeyframe> retrieveKeyframes(String transcodeJobId, String assetId, SecuritySession session)
            throws Exception
    {
        byte[] content = Files.readAllBytes(new File(transcodeJobId).toPath());
        List<VideoKeyframe> keyframes = new ArrayList<VideoKeyframe>();
        for (int i = 0; i < KEYFRAMES; i++)
        {
            VideoKeyframe keyframe = new VideoKeyframe();
            keyframe.setThumbnail(Arrays.copyOfRange(content, content.length * i / KEYFRAMES,
                    content.length * (i + 1) / KEYFRAMES));
            keyframes.add(keyframe);
        }
        return keyframes;
    }

    @Override
    public String getFullVideoPath(String path, String fileName, String userId)
    {
        return new File(path, fileName).getPath();
    }

    @Override
    public String getFullVideoPath(VideoConfig videoConfig, SecuritySession session)
    {
        return getFullVideoPath(videoConfig.getFilePath(), videoConfig.getSrcFileNames().get(0), null);
    }

    private VideoData describe(File sourceFile)
    {
        VideoData videoData = new VideoData();
        videoData.setDigitalEssenceLocation(sourceFile.getParent());
        videoData.setDigitalEssenceName(sourceFile.getName());
        return videoData;
    }
}
