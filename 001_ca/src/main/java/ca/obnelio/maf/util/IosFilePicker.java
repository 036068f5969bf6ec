package ca.obnelio.maf.util;

import java.io.File;
import java.net.URL;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Same flow as the Android picker, but without removing a query string. A returned URL that has
 * one makes new File(URI) throw, which gives an empty result.
 */
public class IosFilePicker extends FilePicker {

  @Override
  public String getFile(String fileName,
                        int pictureSourceType,
                        int mediaType) {

    setImageQualityFromSettings();
    
    String newPhotoFilePath = getFileFromDevice(
      100, //Integer between 0 and 100
      1, //Return a file URL
      pictureSourceType, //The device's photo album or the camera
      FilePicker.CAMERA_MEDIATYPE_PICTURE,
      false, //Do not allow user to resize photo
        0); //JPEG
    // Stays empty when nothing was picked or conversion failed.
    String fileRenamePath = "";
    if (!newPhotoFilePath.equals("")) {
      try {
        String tempDirPath = AdfmfJavaUtilities.getDirectoryPathRoot(0);
        URL theURL = new URL(newPhotoFilePath);
        File newPhotoFile = new File(theURL.toURI());
        fileRenamePath = renameFile(newPhotoFile, tempDirPath, newPhotoFilePath, fileName);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return fileRenamePath;
  }
}
