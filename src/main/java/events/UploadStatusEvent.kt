package events

/** Upload progress of a task's resource. */
class UploadStatusEvent(val taskId: String?, val uploadResourceType: String?, val progress: Int)
