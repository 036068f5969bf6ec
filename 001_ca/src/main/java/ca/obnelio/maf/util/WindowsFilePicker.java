package ca.obnelio.maf.util;

import java.io.File;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

public class WindowsFilePicker extends FilePicker {

  @Override
  public String getFile(String fileName, int pictureSourceType, int mediaType) {
    
    setImageQualityFromSettings();

    String newPhotoFilePath = getFileFromDevice(
      100, //Integer between 0 and 100
      FilePicker.CAMERA_DESTINATIONTYPE_NATIVE_URI, //Return some native URL
      pictureSourceType, //The device's photo album or the camera
      mediaType,
      false, //Do not allow user to resize photo
      0); //JPEG
    String fileRenamePath = "";
    if(!newPhotoFilePath.equals("")) {
      try {
        // Uses directory root 1 and expects the picked file to already be there under its last
        // path segment.
        String tempDirPath = AdfmfJavaUtilities.getDirectoryPathRoot(1);
        // ".../Pictures/img.jpg" gives "img.jpg"; a path with no slash is used whole.
        String tempName = newPhotoFilePath.substring(newPhotoFilePath.lastIndexOf('/') + 1);
        File newPhotoFile = new File(tempDirPath + File.separator + tempName);
        fileRenamePath = renameFile(newPhotoFile, tempDirPath, newPhotoFilePath, fileName);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return fileRenamePath;
  }
}
