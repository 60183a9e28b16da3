// Stand-in for the host's BPMServicePlugin: the interface through which the host calls a BPM plug-in.
package com.eldanex.bpm;

import java.util.List;

public interface BPMServicePlugin
{
    void initialize(String loginUserId, String resourceTicket) throws BpmAuthenticationException, BpmConnectionException;

    <ContextType extends ProcessInstanceContext> ProcessInstanceId instantiateProcess(ProcessDefinitionId processDefinitionId, ContextType context) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    <ContextType extends ProcessInstanceContext> ProcessInstanceId instantiateProcessByName(String processName, ContextType context) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    void updateProcessContext(ProcessInstanceId processInstanceId, ProcessInstanceContext context, ProcessStepStatus status) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    List<ProcessDefinition> retrieveAllProcessDefinitions() throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    ProcessDefinition retrieveProcessesDefinition(ProcessDefinitionId processDefinitionId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    ProcessDefinition retrieveProcessesDefinitionByName(String name) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    <ContextType extends ProcessInstanceContext> List<ProcessDefinition> retrieveProcessesDefinitions(Class<ContextType> contextType) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    <Context extends ProcessInstanceContext> List<ProcessInstance<Context>> retrieveAllProcessInstances() throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    List<ProcessInstance> retrieveProcessInstancesByStatus(ProcessInstanceStatus[] status, int page, int count) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    Long retrieveProcessInstancesCountByStatus(ProcessInstanceStatus[] status) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    <ContextType extends ProcessInstanceContext> ProcessInstance<ContextType> retrieveProcessInstance(ProcessInstanceId processInstanceId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    <ContextType extends ProcessInstanceContext> ProcessInstance<ContextType> retrieveProcessInstance(ProcessInstanceId processInstanceId, boolean loadProcessContext) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    List<ProcessInstance> retrieveProcessInstances(List<ProcessInstanceId> processInstanceId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    List<ProcessInstance> retrieveProcessInstancesByProcessDataValue(String processDataObject, String processDataVariableName, String processDataVariableValue, boolean loadProcessdata) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    ProcessInstanceCollection retrieveProcessInstances(ProcessInstanceRequestCriteria criteria) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    byte[] retrieveProcessInstanceGraph(ProcessInstanceId processInstanceId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    List<ProcessNotification> retrieveProcessNotifications() throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    ProcessNotification retrieveProcessNotification(ProcessStepId processStepId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    void processNotificationResponse(ProcessNotification processNotification) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    boolean setSortingProcess(ProcessStepStatus status) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    boolean setSortFieldProcess(String fieldName, String recordPlaceholder, ProcessStepStatus status) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    List<ProcessStep> retrieveProcessStepsByStatus(ProcessStepStatus statuses, int page, int count, String languagePreference) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    List<ProcessStep> retrieveProcessStepsByStatusWithSort(ProcessStepStatus[] status, String sortOrderFieldName, String sortOrder, int page, int count, String prefLanguage) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    Long retrieveProcessStepsCountByStatus(ProcessStepStatus statuses) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    List<ProcessStep> retrieveProcessStepsForProcessInstance(ProcessInstanceId processInstanceId, int page, int count) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    ProcessStep retrieveProcessStep(ProcessStepId processStepId, String languagePreference) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    ProcessStepCollection retrieveInboxItems(ProcessStepRequestCriteria criteria) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;

    String getBpmAcessToken() throws BpmConnectionException;

    void routeActiveStep(ProcessInstanceId processInstanceId) throws EldanexBpmException, BpmConnectionException, BpmAuthenticationException;
}
