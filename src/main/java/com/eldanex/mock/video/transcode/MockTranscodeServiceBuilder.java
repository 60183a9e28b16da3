package com.eldanex.mock.video.transcode;

import com.eldanex.common.prefs.Preferences;
import com.eldanex.security.SecuritySession;
import com.eldanex.video.VideoConfig;
import com.eldanex.video.VideoData;
import com.eldanex.video.VideoKeyframe;
import com.eldanex.video.transcode.helper.TranscodeStatus;
import com.eldanex.video.transcode.services.VideoTranscodeServices;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * A mock transcoder class used to record data from another transcoding service
 * <p/>
 * Configuration: 
 * 1) Specify the transcoder to record with the preference VIDEO_TRANSCODE_CLASS_TO_RECORD
 * <p/>
 * 2) Specify the directory for file recording to take place with the preference RESULTS_DIRECTORY
 * <p/>
 * Results are written to a directory under RESULTS_DIRECTORY named after the digital file being transcoded
 * without its extension, i.e. for the input file festival2.mov the directory festival2 is used (and created if missing).
 * <p/>
 * Inside that directory the following files are written:
 * Metadata.xml //videoData with the extracted metadata
 * Proxy.xml //videoData of the proxy, with the proxy essence copied alongside
 * KeyFrame-0.xml / KeyFrame-0.jpg //first keyframe
 * .
 * .
 * KeyFrame-N.xml / KeyFrame-N.jpg // last keyframe
 */
public class MockTranscodeServiceBuilder extends MockTranscodeServices
{
    /* (non-Javadoc)
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#extractVideoMetadataForTranscode(java.util.List, java.lang.String, com.eldanex.security.SecuritySession)
     */
    @Override
    public VideoData extractVideoMetadataForTranscode(List<String> srcFileName, String transcoderId,
                                                      SecuritySession session) throws Exception
    {
        // The delegate runs first. Only the first source file name picks the results directory,
        // e.g. /in/festival2.mov is recorded into RESULTS_DIRECTORY/festival2/Metadata.xml.
        VideoData result = getTranscodeClass().extractVideoMetadataForTranscode(srcFileName, transcoderId, session);
        writeVideoData(srcFileName.get(0), result, METADATA_XML);
        return result;
    }

    /**
     * @param path
     * @param fileName
     * @param userId
     * @deprecated Rather use getFullVideoPath(com.eldanex.video.VideoConfig videoConfig, com.eldanex.security.SecuritySession session)
     */
    @Override
    @Deprecated
    public String getFullVideoPath(String path, String fileName, String userId)
    {
        return getTranscodeClass().getFullVideoPath(path, fileName, userId);
    }

    /**
     * @param videoConfig
     * @param session
     * @return Returns the full path of the video.
     * @throws Exception
     */
    @Override
    public String getFullVideoPath(VideoConfig videoConfig, SecuritySession session) throws Exception
    {
        return getTranscodeClass().getFullVideoPath(videoConfig, session);
    }

    /* (non-Javadoc)
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#getTranscodeStatus(java.lang.String, com.eldanex.security.SecuritySession)
     */
    @Override
    public TranscodeStatus getTranscodeStatus(String transcodeJobId, SecuritySession session) throws Exception
    {
        // Delegates because jobs submitted through this class get no entry in the inherited status
        // map.
        return getTranscodeClass().getTranscodeStatus(transcodeJobId, session);
    }

    /* (non-Javadoc)
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#retrieveKeyframes(java.lang.String, java.lang.String, com.eldanex.security.SecuritySession)
     */
    @Override
    public List<VideoKeyframe> retrieveKeyframes(String transcodeJobId, String assetId, SecuritySession session)
            throws Exception
    {
        // Keyframes come from the recorded transcoder and are written under the directory of the
        // file submitted for this job id. Writing keeps each thumbnail on these objects.
        List<VideoKeyframe> result = getTranscodeClass().retrieveKeyframes(transcodeJobId, assetId, session);

        File keyFrameDirectory = getKeyFrameDirectory(transcodeJobId);

        new MockKeyFrameDirectoryManager().writeKeyFrame(result, keyFrameDirectory);
        return result;
    }

    /* (non-Javadoc)
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#retrieveProxy(java.lang.String, java.lang.String, com.eldanex.security.SecuritySession)
     */
    @Override
    public VideoData retrieveProxy(String transcodeJobId, String assetId, SecuritySession session) throws Exception
    {
        VideoData result = getTranscodeClass().retrieveProxy(transcodeJobId, assetId, session);
        // The job id must have come through submitVideoForTranscode on this instance, otherwise no
        // file name is mapped to it.
        writeVideoDataByJobID(transcodeJobId, result, PROXY_XML);
        return result;
    }

    /**
     * Submits the video to the recorded transcoder and remembers the source file name for the returned job id
     */
    @Override
    public String submitVideoForTranscode(List<String> srcFileName, String transcoderId, String path, SecuritySession session)
            throws Exception
    {
        // Overrides the four-argument submit that the host calls. It passes the path on and maps
        // the job id locally, so later proxy and keyframe recording can find the results directory.
        String result = getTranscodeClass().submitVideoForTranscode(srcFileName, transcoderId, path, session);

        log.debug("Mapping job id :" + result + " to file name: " + srcFileName.get(0));

        jobIdToFileName.put(result, srcFileName.get(0));
        return result;
    }


    private void writeVideoDataByJobID(String jobId, VideoData videoData, String videoDataFileName) throws IOException
    {
        log.debug("Retreiving filename for job id :" + jobId);
        // An unmapped job id gives null here, and new File(null) then throws NullPointerException.
        String fileName = jobIdToFileName.get(jobId);
        writeVideoData(fileName, videoData, videoDataFileName);
    }

    /**
     * Write the video data to a file in a directory that matches the sourceFileName
     *
     * @param sourceFileName
     * @param videoData
     * @param videoDataFileName
     * @throws java.io.IOException
     */
    protected void writeVideoData( String sourceFileName, VideoData videoData, String videoDataFileName )
            throws IOException
    {
        File sourceFile = new File(sourceFileName);

        // Resolves to RESULTS_DIRECTORY/<name without extension>, which noDirectoryFound below
        // creates when it is missing.
        File directory = determineResultDirectoryFromSourceFileName(sourceFile);

        File xmlFile = new File(directory, videoDataFileName);
        xmlFile.createNewFile();

        String xml = serializer.serializeBean(videoData);
        FileUtils.writeStringToFile(xmlFile, xml);

        // be nice and write out proxy file too
        if( videoData.getDigitalEssenceLocation() != null && videoData.getDigitalEssenceName() != null)
        {
            // Copies the essence beside the XML under its own name. On replay, getVideoData points
            // the essence location at this directory, so the copy is what it finds.
            File digitalEssence = new File(videoData.getDigitalEssenceLocation(), videoData.getDigitalEssenceName());

            File destFile = new File(directory, videoData.getDigitalEssenceName());
            FileUtils.copyFile(digitalEssence, destFile);
        }
    }


    /**
     * There wasn't a directory for fileName to write the results to, so this creates one
     *
     * @param fileName     name of the file to be transcoded
     * @param configDirFile -  parent directory that contains other directories that simulate transcoding
     * @return a File representing the created directory
     */
    @Override
    public File noDirectoryFound( String fileName, File configDirFile )
    {
        // Replaces the random pick of the base class, so each new source name gets its own
        // directory. The result of mkdirs is not checked, so a failure only shows up when writing
        // into it.
        File newDirectory = new File(configDirFile, fileName);
        log.debug("Creating directory :" + newDirectory.getAbsolutePath());
        newDirectory.mkdirs();

        return newDirectory;
    }

    private VideoTranscodeServices getTranscodeClass()
    {
        VideoTranscodeServices transcoder = null;
        String impl = Preferences.getPreference("VIDEO", "TRANSCODE", "VIDEO_TRANSCODE_CLASS_TO_RECORD");
        try
        {
            // A new instance of the class named by VIDEO_TRANSCODE_CLASS_TO_RECORD is made on
            // every call. It therefore needs a public no-argument constructor, and no instance
            // state carries over between calls. Any failure, including an unset preference,
            // surfaces as a RuntimeException naming the class.
            transcoder = (VideoTranscodeServices) Class.forName(impl).newInstance();
        }
        catch (Exception e)
        {
            throw new RuntimeException("Unable to instantiate VideoTranscodeServices class " + impl);
        }
        return transcoder;
    }
}
