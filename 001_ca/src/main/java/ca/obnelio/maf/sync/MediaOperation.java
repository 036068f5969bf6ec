package ca.obnelio.maf.sync;

/**
 * MediaOperation is a marker interface that indicates this type of operation deals with large amounts of information to upload or download, such as images, videos, and large batches of JSON data.
 */
public interface MediaOperation {
}
