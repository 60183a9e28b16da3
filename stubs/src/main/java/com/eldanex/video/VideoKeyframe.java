// Stand-in for the host's com.eldanex.video.VideoKeyframe: a plain bean that JAXB writes and reads.
package com.eldanex.video;

public class VideoKeyframe
{
    private byte[] thumbnail;

    public byte[] getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(byte[] thumbnail)
    {
        this.thumbnail = thumbnail;
    }
}
