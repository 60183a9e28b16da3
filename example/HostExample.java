/*
 * Runs three host-side scenarios against the mock services from the command line, chosen by the
 * first argument. main checks the argument count for the chosen mode and hands the rest to bpm,
 * transcode or process; anything else prints usage and exits with status 2. bpm and process both
 * build their starting context through contextFor, so a process name selects the same context type
 * in each. transcode runs one sequence of host calls twice, first through the recorder and then
 * through the replayer, after the results directory has been set as a system property.
 */
import com.eldanex.asset.AssetIdentifier;
import com.eldanex.bpm.ProcessInstance;
import com.eldanex.bpm.ProcessInstanceContext;
import com.eldanex.bpm.ProcessInstanceId;
import com.eldanex.bpm.ProcessInstanceStatus;
import com.eldanex.bpm.context.ExportJobProcessContext;
import com.eldanex.bpm.context.ImportJobProcessContext;
import com.eldanex.bpm.context.TriggerFieldProcessContext;
import com.eldanex.export.ExportRequest;
import com.eldanex.mock.video.transcode.MockTranscodeServiceBuilder;
import com.eldanex.mock.video.transcode.MockTranscodeServices;
import com.eldanex.mockbpm.server.MockBPMService;
import com.eldanex.security.SecuritySession;
import com.eldanex.security.session.services.LocalAuthenticationServices;
import com.eldanex.ux.ImplFactory;
import com.eldanex.ux.SdkServiceFactory;
import com.eldanex.ux.common.bean.SessionIdentifier;
import com.eldanex.ux.process.bean.ProcessNotification;
import com.eldanex.ux.process.bean.ProcessStep;
import com.eldanex.video.VideoData;
import com.eldanex.video.transcode.helper.TranscodeStatus;
import com.eldanex.video.transcode.services.VideoTranscodeServices;
import com.elmevia.mock.process.service.MockProcessServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the host's part: starts a mock plug-in with the real classes and prints what it answers.
 * <p/>
 * bpm &lt;user&gt; &lt;process name&gt; [asset id...]: runs the named process in MockBPMService.
 * <p/>
 * transcode &lt;source file&gt; &lt;results directory&gt;: records the file's transcode with
 * MockTranscodeServiceBuilder, then replays it with MockTranscodeServices.
 * <p/>
 * process &lt;user&gt; &lt;process name&gt;...: runs the processes through MockProcessServiceImpl over
 * MockBPMService, answers one step's notification and prints the inbox.
 */
public class HostExample
{
    public static void main(String[] args) throws Exception
    {
        // With no arguments the mode is empty, which matches none of the branches below and falls
        // through to the usage message.
        String mode = args.length > 0 ? args[0] : "";
        if (mode.equals("bpm") && args.length >= 3)
        {
            // Everything after the process name is an asset id; with exactly three arguments
            // subList(3, 3) is empty, so the process runs with no assets.
            bpm(args[1], args[2], Arrays.asList(args).subList(3, args.length));
        }
        else if (mode.equals("transcode") && args.length == 3)
        {
            // Exactly three arguments are accepted here; the source is made absolute so its path
            // and parent directory do not depend on how it was typed.
            transcode(new File(args[1]).getAbsoluteFile(), args[2]);
        }
        else if (mode.equals("process") && args.length >= 3)
        {
            // At least one process name is required; each name from the third argument on is run
            // in turn.
            process(args[1], Arrays.asList(args).subList(2, args.length));
        }
        else
        {
            System.err.println("usage: bpm <user> <process name> [asset id...]");
            System.err.println("       transcode <source file> <results directory>");
            System.err.println("       process <user> <process name>...");
            // Exit status 2 marks a usage error, apart from status 1, which bpm uses when the
            // process cannot be started.
            System.exit(2);
        }
    }

    private static void bpm(String user, String processName, List<String> assetIds) throws Exception
    {
        MockBPMService service = new MockBPMService();
        service.initialize(user, null);
        // The context is built before instantiation and kept, because after the run it is read
        // back to print what the process left in it.
        ProcessInstanceContext context = contextFor(processName, assetIds);
        ProcessInstanceId instanceId;
        try
        {
            instanceId = service.instantiateProcessByName(processName, context);
        }
        catch (Exception e)
        {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
            // System.exit does not return, but the compiler cannot know that; without this return
            // instanceId would not be definitely assigned where it is used below.
            return;
        }
        ProcessInstance<ProcessInstanceContext> instance = service.retrieveProcessInstance(instanceId);
        // Polls every 100 ms for at most 60000 ms, that is up to 600 sleeps; the status is read
        // from the same instance object on each pass, with no new retrieve call. If the limit is
        // reached the status printed is still ACTIVE.
        for (int waited = 0; instance.getStatus() == ProcessInstanceStatus.ACTIVE && waited < 60000; waited += 100)
        {
            Thread.sleep(100);
        }
        System.out.println(processName + " " + instanceId + ": " + instance.getStatus());
        // The context type follows contextFor: only TRIGGER_PROCESS yields a
        // TriggerFieldProcessContext, so the cast in the last branch is reached only for that
        // name.
        if (context instanceof ExportJobProcessContext)
        {
            System.out.println("asset ids: " + ((ExportJobProcessContext) context).getAssetIds());
        }
        else if (context instanceof ImportJobProcessContext)
        {
            System.out.println("asset ids: " + ((ImportJobProcessContext) context).getAssetIds());
        }
        else
        {
            System.out.println("trigger: " + ((TriggerFieldProcessContext) context).getStatus());
        }
    }

    private static void transcode(File source, String resultsDirectory) throws Exception
    {
        // The results directory is set before the recorder and replayer are constructed and used,
        // so both passes work under the same directory.
        System.setProperty("VIDEO.TRANSCODE.RESULTS_DIRECTORY", resultsDirectory);
        // One local session, for the user named transcoder, is shared by both passes.
        SecuritySession session = LocalAuthenticationServices.getInstance().createLocalSession("transcoder");
        // Recording must run before replaying: the replayer answers from what the recorder stored
        // under the results directory, as the transcode tests check.
        System.out.println("recorded: " + transcode(new MockTranscodeServiceBuilder(), source, session));
        System.out.println("replayed: " + transcode(new MockTranscodeServices(), source, session));
    }

    /**
     * The host's calls for one file: submit, status, metadata, proxy and keyframes.
     */
    private static String transcode(VideoTranscodeServices transcoder, File source, SecuritySession session)
            throws Exception
    {
        // The source goes in as a one-element list of paths; metadata extraction takes the same
        // list, and the one job id feeds status, proxy and keyframes.
        List<String> sourceFiles = Arrays.asList(source.getPath());
        String jobId = transcoder.submitVideoForTranscode(sourceFiles, "default", source.getParent(), session);
        TranscodeStatus status = transcoder.getTranscodeStatus(jobId, session);
        VideoData metadata = transcoder.extractVideoMetadataForTranscode(sourceFiles, "default", session);
        VideoData proxy = transcoder.retrieveProxy(jobId, "asset-1", session);
        int keyframes = transcoder.retrieveKeyframes(jobId, "asset-1", session).size();
        // On the replay pass for a source clip.mov recorded under an absolute results directory
        // /out, the tests expect both records to point at /out/clip/clip.mov, giving a line such
        // as COMPLETED 100%, metadata /out/clip/clip.mov, proxy /out/clip/clip.mov, N keyframes.
        return status.getStatus() + " " + status.getProcessComplete() + "%, metadata "
                + new File(metadata.getDigitalEssenceLocation(), metadata.getDigitalEssenceName()) + ", proxy "
                + new File(proxy.getDigitalEssenceLocation(), proxy.getDigitalEssenceName()) + ", " + keyframes
                + " keyframes";
    }

    private static void process(String user, List<String> processNames) throws Exception
    {
        // The same ImplFactory both backs the process service and performs the login below.
        ImplFactory implFactory = new ImplFactory();
        MockProcessServiceImpl service =
                new MockProcessServiceImpl(implFactory, new SdkServiceFactory(new MockBPMService()));
        SessionIdentifier sessionId = implFactory.getLoginServiceImpl().login(user);
        for (String processName : processNames)
        {
            // Each process starts with no assets: an Export gets an empty export list, any other
            // name an empty import job.
            ProcessInstanceContext context = contextFor(processName, new ArrayList<String>());
            System.out.println("ran " + processName + ": " + service.runProcess(processName, context, sessionId, false).getProcessId());
        }
        // Takes the first active step in the user's inbox, which need not belong to a process just
        // run; an empty list makes get(0) throw IndexOutOfBoundsException.
        ProcessStep step = service.getActiveProcessSteps(sessionId).get(0);
        ProcessNotification notification = service.getProcessNotification(step.getId(), sessionId);
        System.out.println("answering step " + step.getId() + ", its form has "
                + notification.getForm().getArguments().size() + " arguments");
        // The notification is sent back as received, form unchanged; the tests show the step then
        // moves from the active list to the completed list.
        service.sendProcessNotificationResponse(notification, sessionId);
        printSteps("active", service.getActiveProcessSteps(sessionId));
        printSteps("completed", service.getCompletedProcessSteps(sessionId));
    }

    private static void printSteps(String title, List<ProcessStep> steps)
    {
        System.out.println(title + " steps: " + steps.size());
        for (ProcessStep step : steps)
        {
            System.out.println("  " + step.getId() + " of process " + step.getProcessIdentifier() + ": " + step.getName());
        }
    }

    /**
     * The context the host builds for a process: Export exports the assets, TRIGGER_PROCESS sets a
     * field, and the others import the given items.
     */
    private static ProcessInstanceContext contextFor(String processName, List<String> assetIds)
    {
        // Names are compared exactly, so export or Trigger_Process in another case falls through
        // to the import context.
        if (processName.equals("Export"))
        {
            ExportJobProcessContext context = new ExportJobProcessContext();
            List<AssetIdentifier> exportList = new ArrayList<AssetIdentifier>();
            for (String assetId : assetIds)
            {
                exportList.add(new AssetIdentifier(assetId));
            }
            context.setExportList(exportList);
            context.setExportRequest(new ExportRequest());
            return context;
        }
        // The asset ids are ignored for this process.
        if (processName.equals("TRIGGER_PROCESS"))
        {
            return new TriggerFieldProcessContext();
        }
        // Every other name lands here, including Import, CheckIn, AttachContent, Approval Workflow
        // and names no definition has; the ids are copied into a new ArrayList rather than passed
        // as the caller's list itself.
        ImportJobProcessContext context = new ImportJobProcessContext();
        context.setImportJob(new ArrayList<String>(assetIds));
        return context;
    }
}
