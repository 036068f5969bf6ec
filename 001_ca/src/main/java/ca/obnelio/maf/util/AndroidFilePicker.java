package ca.obnelio.maf.util;

import java.io.File;
import java.net.URL;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * Android picker that asks for a file URL and moves the chosen photo into the directory returned
 * by getDirectoryPathRoot(0).
 */
public class AndroidFilePicker extends FilePicker {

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
    String fileRenamePath = "";
    if (!newPhotoFilePath.equals("")) {
      try {
        String tempDirPath = AdfmfJavaUtilities.getDirectoryPathRoot(0);
        System.out.println("@@@@@ANDROID PHOTO FILE PATH: " + newPhotoFilePath);

          // remove the query string from the file path
          int qMarkIdx = newPhotoFilePath.lastIndexOf("?");
          
          if(qMarkIdx > 0) {
             newPhotoFilePath = newPhotoFilePath.substring(0, qMarkIdx);
          }
          
        // need to create URL before File to decode path with white spaces and special characters
        URL theUrl = new URL(newPhotoFilePath);
        File newPhotoFile = new File(theUrl.toURI());

        fileRenamePath = renameFile(newPhotoFile, tempDirPath, newPhotoFilePath, fileName);

        System.out.println("@@@@@ANDROID PHOTO RENAME FILE PATH: " + fileRenamePath);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Empty when nothing was picked or when any step above threw.
    return fileRenamePath;
  }
}
