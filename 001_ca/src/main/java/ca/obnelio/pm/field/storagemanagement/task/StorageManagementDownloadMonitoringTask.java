/*
 * Waits in the background until all download futures for one document type have finished. It then
 * marks the matching StorageInfo complete, refreshes its folder size, flushes pending data change
 * events and shows a toast naming the folder. runTask polls isDownloadComplete once per second.
 * isDownloadComplete is true when every non-null future reports done, or when there is no list at
 * all.
 */
package ca.obnelio.pm.field.storagemanagement.task;

import ca.obnelio.field.mobile.application.core.ApplicationManager;
import ca.obnelio.maf.sync.LocalOperation;
import ca.obnelio.pm.field.storagemanagement.StorageInfo;
import ca.obnelio.pm.field.storagemanagement.service.StorageManagementService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class StorageManagementDownloadMonitoringTask extends LocalOperation {
    String docType;
    /**
     * This is the caller's list, not a copy, so its futures may still be running while this task
     * reads them; null entries count as finished.
     */
    ArrayList<Future> futureList;
    StorageInfo storageInfo;

    public StorageManagementDownloadMonitoringTask(StorageInfo storageInfo, String docType, ArrayList<Future> futureList, Map<String, ArrayList<Future>> downloadingMap)
    {
        this.docType = docType;
        this.futureList = futureList;
        this.storageInfo = storageInfo;
    }

    @Override
    public Object runTask()
    {
        try
        {
            boolean downloadComplete = false;
            if (storageInfo != null)
            {
                // poll once a second until every download future is done
                while (!downloadComplete)
                {               
                    downloadComplete = isDownloadComplete();                  
                    if (!downloadComplete)
                    {
                        // Sleeping one second between checks keeps the loop from spinning, and an
                        // interrupt during the sleep ends the wait through the catch block.
                        TimeUnit.MILLISECONDS.sleep(1000);
                    }
                }
            }
            storageInfo.setDownloadComplete(true);
            StorageManagementService.updateStorageInfoFolderSize(storageInfo);
            AdfmfJavaUtilities.flushDataChangeEvent();
            ApplicationManager.getCurrentApplicationManager().forcePostToastNotification("Download of " + storageInfo.getDocTypeName() + " folder completed.","long","bottom");
        }
        catch (Exception e)
        {
            // Restores the interrupt flag that sleep cleared, so code further up can still see the
            // interruption; an interrupt during the wait skips the completion updates and the
            // toast.
            if (e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
        }

        return null;
    }

    public boolean isDownloadComplete()
    {
        if (futureList != null)
        {
            Iterator<Future> i = futureList.iterator();
            System.out.println("@@@Downloading " + docType + " list size: " + futureList.size() + " going");
            while (i.hasNext())
            {
                Future f = i.next();
                // Stops at the first unfinished future. For example, futures [done, running, null]
                // give false, and [done, null] give true.
                if (f != null && !f.isDone())
                    return false;
            }
        }

        System.out.println("@@@Download complete");
        return true;
    }
}
