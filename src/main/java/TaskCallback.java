/**
 * Hooks for a task's start, successful finish, and failure with its exception.
 */
interface TaskCallback
{
	void onStart();
	
	void onFinish();
	
	void onError(Exception e);
}
