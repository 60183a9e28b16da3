// Stand-in for the host's com.eldanex.video.transcode.helper.VideoContent: an empty type.
package com.eldanex.video.transcode.helper;

public class VideoContent
{
}
