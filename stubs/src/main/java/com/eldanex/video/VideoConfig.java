// Stand-in for the host's com.eldanex.video.VideoConfig: a plain bean.
package com.eldanex.video;

import java.util.List;

public class VideoConfig
{
    private String filePath;
    private List<String> srcFileNames;

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public List<String> getSrcFileNames()
    {
        return srcFileNames;
    }

    public void setSrcFileNames(List<String> srcFileNames)
    {
        this.srcFileNames = srcFileNames;
    }
}
