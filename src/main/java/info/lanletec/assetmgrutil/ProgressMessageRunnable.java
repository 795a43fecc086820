package info.lanletec.assetmgrutil;

final class ProgressMessageRunnable implements Runnable {
    final DropboxSync.DownloadTask task;
    final String suffix;

    ProgressMessageRunnable(DropboxSync.DownloadTask task) {
        this.task = task;
        suffix = "Processing...";
    }

    @Override
    public final void run() {
        // Keeps the message prefix, swaps "Calculating..." for "Processing..." and switches the
        // bar to determinate. This must run on the UI thread.
        String searchString = task.message.replace(task.placeholder, "");
        String newMessage = searchString + suffix;
        task.progressDialog.setMessage(newMessage);
        task.progressDialog.setIndeterminate(false);
    }
}
