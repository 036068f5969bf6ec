/*
 * Base for download operations; it adds nothing to LocalOperation.
 */
package ca.obnelio.maf.sync;

public abstract class DownloadTask<T> extends LocalOperation<T>
{
}
