// Stand-in for the host's VideoServices: keeps the keyframes saved to each asset.
package com.eldanex.video.services;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.security.SecuritySession;
import com.eldanex.video.VideoKeyframe;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoServices
{
    private static final VideoServices INSTANCE = new VideoServices();

    private final Map<AssetIdentifier, List<VideoKeyframe>> keyframes =
            new ConcurrentHashMap<AssetIdentifier, List<VideoKeyframe>>();

    public static VideoServices getInstance()
    {
        return INSTANCE;
    }

    public void saveVideoKeyframes(AssetIdentifier assetId, List<VideoKeyframe> videoKeyframes, int primaryKeyframe,
                                   SecuritySession session)
    {
        keyframes.put(assetId, videoKeyframes);
    }
}
