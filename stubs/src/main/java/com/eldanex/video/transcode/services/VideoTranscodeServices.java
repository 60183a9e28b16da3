// Stand-in for the host's VideoTranscodeServices: the interface through which the host calls a transcoder.
package com.eldanex.video.transcode.services;

import com.eldanex.security.SecuritySession;
import com.eldanex.video.VideoConfig;
import com.eldanex.video.VideoData;
import com.eldanex.video.VideoKeyframe;
import com.eldanex.video.transcode.helper.TranscodeStatus;

import java.util.List;

public interface VideoTranscodeServices
{
    String submitVideoForTranscode(List<String> srcFileName, String transcoderId, String path, SecuritySession session)
            throws Exception;

    TranscodeStatus getTranscodeStatus(String transcodeJobId, SecuritySession session) throws Exception;

    VideoData extractVideoMetadataForTranscode(List<String> srcFileName, String transcoderId, SecuritySession session)
            throws Exception;

    VideoData retrieveProxy(String transcodeJobId, String assetId, SecuritySession session) throws Exception;

    List<VideoKeyframe> retrieveKeyframes(String transcodeJobId, String assetId, SecuritySession session)
            throws Exception;

    String getFullVideoPath(String path, String fileName, String userId);

    String getFullVideoPath(VideoConfig videoConfig, SecuritySession session) throws Exception;
}
