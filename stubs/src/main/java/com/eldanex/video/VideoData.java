// Stand-in for the host's com.eldanex.video.VideoData: a plain bean that JAXB writes and reads.
package com.eldanex.video;

public class VideoData
{
    private String digitalEssenceLocation;
    private String digitalEssenceName;

    public String getDigitalEssenceLocation()
    {
        return digitalEssenceLocation;
    }

    public void setDigitalEssenceLocation(String digitalEssenceLocation)
    {
        this.digitalEssenceLocation = digitalEssenceLocation;
    }

    public String getDigitalEssenceName()
    {
        return digitalEssenceName;
    }

    public void setDigitalEssenceName(String digitalEssenceName)
    {
        this.digitalEssenceName = digitalEssenceName;
    }
}
