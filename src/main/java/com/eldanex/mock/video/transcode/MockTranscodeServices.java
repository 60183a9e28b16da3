package com.eldanex.mock.video.transcode;

import com.eldanex.asset.AssetIdentifier;
import com.eldanex.asset.services.AssetServices;
import com.eldanex.common.prefs.Preferences;
import com.eldanex.common.serialization.JAXBSerializer;
import com.eldanex.security.SecuritySession;
import com.eldanex.video.VideoConfig;
import com.eldanex.video.VideoData;
import com.eldanex.video.VideoKeyframe;
import com.eldanex.video.services.VideoServices;
import com.eldanex.video.transcode.helper.TranscodeStatus;
import com.eldanex.video.transcode.helper.VideoContent;
import com.eldanex.video.transcode.services.VideoTranscodeServices;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Replays recorded results. Each source file maps to RESULTS_DIRECTORY/<name without extension>,
 * which holds Metadata.xml, Proxy.xml and the KeyFrame-N files. Job ids and statuses live only in
 * this instance's unsynchronized maps.
 */
public class MockTranscodeServices implements VideoTranscodeServices
{
    private static final String QUEUED = "QUEUED";
    private static final String COMPLETED = "COMPLETED";
    public static final Log log = LogFactory.getLog(MockTranscodeServices.class);
    protected static final String PROXY_XML = "Proxy.xml";
    protected static final String METADATA_XML = "Metadata.xml";
    JAXBSerializer serializer = new JAXBSerializer();
    private Map<String,File> fileNameToDirectory = new HashMap<String, File>();
    protected Map<String,String> jobIdToFileName = new HashMap<String, String>();
    private Map<String,TranscodeStatus> jobIdToStatus = new HashMap<String, TranscodeStatus>();

    /**
     * Mock implementation simply reads Metadata.xml from specified directory
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#extractVideoMetadataForTranscode(java.util.List, java.lang.String, com.eldanex.security.SecuritySession)
     */
    @Override
    public VideoData extractVideoMetadataForTranscode(List<String> srcFileName, String transcoderId,
                                                      SecuritySession session) throws Exception 
    {

         // Only the first source file name is used.
         String sourceFilename = srcFileName.get(0);
        File sourceFile = new File(sourceFilename);
        return getVideoData(sourceFile, METADATA_XML);
    }

    /* (non-Javadoc)
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#getFullVideoPath(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    @Deprecated
    public String getFullVideoPath(String path, String fileName, String userId) {
 		String absfileName=null;
  		// Lists every file under path recursively (null extensions means no filter). Returns the
  		// absolute path of the first file whose name equals fileName exactly, or null when none
  		// matches; with duplicate names the listing order decides.
  		Collection<File> fileList =	FileUtils.listFiles(new File(path), null, true);
  		Iterator<File> it =fileList.iterator();
  		while(it.hasNext()){
  			File file=it.next();
  			if(file.getName().equals(fileName)){
  				absfileName= file.getAbsolutePath();
  				log.info("getFullVideoPath Path " +absfileName);
  				break;
  			}
  		}
  		return absfileName;
  	}
    
     @Override
     public String getFullVideoPath(VideoConfig videoConfig, SecuritySession session) throws Exception 
     {
  		String absfileName=null;
  		String path =  videoConfig.getFilePath();
  		// Same search as above, using the config's file path and its first source file name.
  		String fileName = videoConfig.getSrcFileNames().get(0);
  		Collection<File> fileList =	FileUtils.listFiles(new File(path), null, true);
  		Iterator<File> it =fileList.iterator();
  		while(it.hasNext()){
  			File file=it.next();
  			if(file.getName().equals(fileName)){
  				absfileName= file.getAbsolutePath();
  				log.info("getFullVideoPath Path " +absfileName);
  				break;
  			}
  		}
  		return absfileName;
  	}

    /**
     * Mock implementation assumes job is complete and marks it as such
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#getTranscodeStatus(java.lang.String, com.eldanex.security.SecuritySession)
     */
    @Override
    public TranscodeStatus getTranscodeStatus(String transcodeJobId, SecuritySession session) throws Exception
    {
        // An id not submitted through this instance gives null here and a NullPointerException on
        // the next line.
        TranscodeStatus transcodeStatus = jobIdToStatus.get(transcodeJobId);
        // Every poll reports COMPLETED at 100 and resets the completed time to now.
        transcodeStatus.setCompletedTime(new Date(System.currentTimeMillis()));
        transcodeStatus.setProcessComplete(100);
        transcodeStatus.setStatus(COMPLETED);

        log.debug("Retrieving transcode status for " + transcodeJobId + "  - " + transcodeStatus.getStatus());
        return transcodeStatus;
    }

    /**
     * Mock implementation link keyframes to asset based on transcodeJobId's original file name
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#retrieveKeyframes(java.lang.String, java.lang.String, com.eldanex.security.SecuritySession)
     */
    @Override
    public List<VideoKeyframe> retrieveKeyframes(String transcodeJobId, String assetId, SecuritySession session)
            throws Exception
    {
        File keyFrameDirectory = getKeyFrameDirectory(transcodeJobId);
        // Index of the primary keyframe, 0 when unset. A non-integer value throws
        // NumberFormatException at the save below.
        String keyframeIndex = Preferences.getPreference("VIDEO", "TRANSCODE", "PRIMARY_KEYFRAME", "0");

        // The asset is locked before the keyframes are saved to it.
        AssetServices.getInstance().lockAsset(new AssetIdentifier(assetId), session);

        // Empty when KeyFrame-0.xml is absent, and the empty list is still saved.
        List<VideoKeyframe> results = new MockKeyFrameDirectoryManager().retrieveKeyframes(keyFrameDirectory);
        VideoServices.getInstance().saveVideoKeyframes(new AssetIdentifier(assetId), results, Integer.parseInt(keyframeIndex), session);
        return results;
    }

    /**
     * Mock implementation returns a videoData that represents a proxy
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#retrieveProxy(java.lang.String, java.lang.String, com.eldanex.security.SecuritySession)
     */
    @Override
    public VideoData retrieveProxy(String transcodeJobId, String assetId, SecuritySession session) throws Exception
    {
        return getVideoDataByJobID(transcodeJobId, PROXY_XML);
    }

    /**
     * Mock implementation returns a random job id mapped to the srcFileName, with a QUEUED status
     * @see com.eldanex.video.transcode.services.VideoTranscodeServices#submitVideoForTranscode(java.util.List, java.lang.String, java.lang.String, com.eldanex.security.SecuritySession)
     */
    @Override
    public String submitVideoForTranscode(List<String> srcFileName, String transcoderId, String path, SecuritySession session)
            throws Exception
    {
        String fileName = srcFileName.get(0);
        // The path argument is ignored. A random UUID job id is mapped to the first source file
        // name and starts QUEUED at 0 percent.
        String jobId = UUID.randomUUID().toString();
        log.debug("Submitting video for transcoding created jobid: " + jobId);
        jobIdToFileName.put(jobId, fileName);

        TranscodeStatus transcodeStatus = new TranscodeStatus();
        transcodeStatus.setStartedTime(new Date(System.currentTimeMillis()));
        transcodeStatus.setJobId(jobId);
        transcodeStatus.setStatus(QUEUED);
        transcodeStatus.setProcessComplete(0);

        jobIdToStatus.put(jobId, transcodeStatus);
        return jobId;
    }
    public String submitVideoForTranscode(VideoConfig videoConfig, SecuritySession session) throws Exception {
    	return null;
    }
    protected File getKeyFrameDirectory( String transcodeJobId )
    {
        String fileName = jobIdToFileName.get(transcodeJobId);
        return determineResultDirectoryFromSourceFileName(new File(fileName));
    }

    protected VideoData getVideoDataByJobID( String jobId, String videoDataFileName ) throws IOException
    {
        String fileName = jobIdToFileName.get(jobId);

        // An unmapped job id makes fileName null, and new File(null) throws NullPointerException.
        return getVideoData(new File(fileName), videoDataFileName);
    }

    protected VideoData getVideoData( File sourceFilename, String videoDataFileName ) throws IOException
    {
        File directory = determineResultDirectoryFromSourceFileName(sourceFilename);
        File xmlFile = new File(directory, videoDataFileName);

        log.debug("Retreiving video data from file: " + xmlFile.getAbsolutePath());

        // A missing XML file throws IOException to the caller.
        String xml = FileUtils.readFileToString(xmlFile);
        VideoData videoData = (VideoData) serializer.deserializeBean(xml, VideoData.class);
        // The essence location is pointed at the results directory, so a recorded proxy resolves
        // to the copy stored beside Proxy.xml.
        videoData.setDigitalEssenceLocation(directory.getAbsolutePath());

        return videoData;
    }

    /**
     * Return the directory where results for the source file are stored, named after the file without its extension
     *
     * @param sourceFile
     * @return
     */
    protected File determineResultDirectoryFromSourceFileName( File sourceFile )
    {
        File result = null;
        String sourceFilename = sourceFile.getName();

        String configDir = getConfigDirecotry();

        File configDirFile = new File(configDir);

        // Strips from the last dot unless the name starts with it. festival2.mov gives festival2,
        // clip.v2.mov gives clip.v2 and a.mov gives a; .mov keeps its full name.
        int index = sourceFilename.lastIndexOf(".");
        if (index > 0)
            sourceFilename = sourceFilename.substring(0, index);

        result = new File(configDirFile, sourceFilename);

        // The cache is consulted only when the named directory does not exist. A name therefore
        // keeps the same fallback directory for the life of this instance; a null one is not kept.
        if (result.exists() == false)
        {

            if (fileNameToDirectory.containsKey(sourceFilename))
            {
                result = fileNameToDirectory.get(sourceFilename);
            }
            else
            {
                result = noDirectoryFound(sourceFilename, configDirFile);
                if (result != null)
                {
                    fileNameToDirectory.put(sourceFilename, result);
                }
            }
        }
        return result;
    }

    protected String getConfigDirecotry()
    {
        return Preferences.getPreference("VIDEO", "TRANSCODE", "RESULTS_DIRECTORY");
    }

    /**
     * There wasn't a directory for fileName to write the resulting this will select somehting random
     *
     * @param fileName      name of the file to be transcoded
     * @param configDirFile -  parent directory that contains other directories that simulate transcoding
     * @return a randomly chosen File from configDirFile, or null if none was found
     */
    public File noDirectoryFound( String fileName, File configDirFile )
    {
        File result = null;

        IOFileFilter fileFilter = FileFilterUtils.directoryFileFilter();

        File[] directories = configDirFile.listFiles((FileFilter) fileFilter);
        if (directories != null && directories.length > 0)
        {
            int count = directories.length;

            // Seeded with the current time, so with several directories, repeated runs can pick
            // different ones. The method returns null when nothing is listed.
            Random random = new Random(System.currentTimeMillis());
            int i = random.nextInt(count);
            result = directories[i];
        }

        return result;
    }

	public void retrieveAndUpdateVideoData(String transcodeJobId,
			String assetId, VideoData videoMetadata, SecuritySession session)
			throws Exception {
		
	}

	public VideoContent retrieveVideoData(String transcodeJobId,
			String assetId, SecuritySession session) throws Exception {
		return null;
	}

	public void updateVideoData(VideoContent videoContent,
			SecuritySession session) throws Exception {
		
	}
}
