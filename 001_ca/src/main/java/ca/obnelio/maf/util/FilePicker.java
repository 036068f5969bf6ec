/*
 * Abstract base for platform photo pickers: subclasses implement getFile, while this class builds
 * picker options and asks the container to run a picker function on a hidden background feature.
 * Single picks pass six options to pickSinglePhoto; multiple picks go through getImageFiles, which
 * reads the image-size preference, calls pickMultiplePhotos, then renames each returned URL into
 * directory root 0 under a generated attachment name. targetWidth and targetHeight are shared
 * state that setImageQualityFromSettings must fill before the options are built. Failures are
 * printed and turn into empty strings or lists rather than thrown exceptions.
 */
package ca.obnelio.maf.util;

import ca.obnelio.field.mobile.application.core.ApplicationManager;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;
import oracle.adfmf.framework.internal.AdfmfContainerUtilitiesInternal;
import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

public abstract class FilePicker {
  /**
   * Numeric codes sent to the container picker as its destinationType and mediaType values.
   */
  public static final int CAMERA_DESTINATIONTYPE_NATIVE_URI = 2;
  public static final int CAMERA_MEDIATYPE_PICTURE = 0;
  public static final int CAMERA_MEDIATYPE_VIDEO = 1;
  public static final int CAMERA_MEDIATYPE_ALLMEDIA = 2;
  /**
   * Fallback size that stays in effect when the image quality preference cannot be read or parsed.
   */
  public static final int DEFAULT_WIDTH = 1024;
  public static final int DEFAULT_HEIGHT = 768;
  /**
   * Per-instance size written by setImageQualityFromSettings and read by both option builders, so
   * that method has to run first for the preference to apply.
   */
  public int targetWidth = DEFAULT_WIDTH;
  public int targetHeight = DEFAULT_HEIGHT;
  
  public String getFileFromDevice(int quality,
                                  int destinationType,
                                  int pictureSourceType,
                                  int mediaType,
                                  boolean allowEdit,
                                  int encodingType) {
    // Stays empty when the call throws, which the subclasses' getFile treats as nothing picked.
    String path = "";

    try {
        //Invoke the picker through the hidden background feature
      JSONObject optionsObject = getOptionsJSONObject(quality, destinationType, pictureSourceType, mediaType, allowEdit, encodingType);
      // Waits up to 300000 ms, five minutes, for the container function to return the picked path.
      path = (String)AdfmfContainerUtilitiesInternal.invokeAsyncContainerJavaScriptFunction("_HIDDEN_BACKGROUND_FEATURE_", AdfmfJavaUtilities.getFeatureId(), "pickSinglePhoto",
                                                                        new Object[] {optionsObject},
                                                                        String.class,
                                                                        300000L);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return path;
  }

  public List<String> getFileFromDevice() {
    List<String> filePathList = new ArrayList<String>();
    try {
        //Invoke the picker through the hidden background feature
      JSONObject optionsObject = getOptionsJSONObject();
      // Any exception here or in the loop below is only printed, leaving the list with whatever
      // paths were added before it.
      JSONArray jsonArray = (JSONArray)AdfmfContainerUtilitiesInternal.invokeAsyncContainerJavaScriptFunction("_HIDDEN_BACKGROUND_FEATURE_", AdfmfJavaUtilities.getFeatureId(), "pickMultiplePhotos",
                                                                        new Object[] {optionsObject},
                                                                        String.class,
                                                                        300000L);
      //Log each selected path and add it to the returned List
      for(int i = 0; i < jsonArray.length(); i++) {
        System.out.println("@@@File paths selected: " + jsonArray.getString(i));
        filePathList.add(jsonArray.getString(i));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return filePathList;
  }
  
  /**
   * Builds the options passed to the native single photo picker.
   * Target width and height are only set when the media type is not all media.
   */
  public JSONObject getOptionsJSONObject(int quality,
                                          int destinationType,
                                          int pictureSourceType,
                                          int mediaType,
                                          boolean allowEdit,
                                          int encodingType) {
    try {
      JSONObject optionsObject = new JSONObject();
      optionsObject.put("destinationType", destinationType);
      optionsObject.put("sourceType", pictureSourceType);
      optionsObject.put("mediaType", mediaType);
      optionsObject.put("quality", quality);
      optionsObject.put("allowEdit", allowEdit);
      optionsObject.put("encodingType", encodingType);
      // For mediaType 2 the picker gets no target size; for 0 or 1 it gets the current width and
      // height, such as the 1024 by 768 default.
      if(mediaType != CAMERA_MEDIATYPE_ALLMEDIA) {
        optionsObject.put("targetWidth", targetWidth);
        optionsObject.put("targetHeight", targetHeight);
      }
      optionsObject.put("correctOrientation", true);
      return optionsObject;
    } catch (Exception e) {
      e.printStackTrace();
      // An empty options object is returned instead of null, so the picker call still goes ahead
      // with no options.
      return new JSONObject();
    }
  }
    /**
     * Builds the options passed to the native multiple photo picker.
     */
    public JSONObject getOptionsJSONObject() {
        try {
            JSONObject optionsObject = new JSONObject();
            // The multiple picker takes width and height keys rather than targetWidth and
            // targetHeight.
            optionsObject.put("width", targetWidth);
            optionsObject.put("height", targetHeight);

            return optionsObject;
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
  
  abstract public String getFile(String fileName, int pictureSourceType, int mediaType);
  
  /**
   * Rename file to fileName.[file_name_extension] format, if fileName is not empty
   * @param newPhotoFile
   * @param tempDirPath
   * @param newPhotoFilePath
   * @param fileName
   * @return
   */
  public String renameFile(File newPhotoFile, String tempDirPath, String newPhotoFilePath, String fileName) {
    // A null or empty fileName leaves the picked file where it is and returns its own absolute
    // path.
    if(fileName != null && !fileName.equals("")) {
      // The extension runs from the last dot to the end, dot included, so a path ending in
      // IMG_1.jpg gives .jpg; a path with no dot makes lastIndexOf return -1, and substring then
      // throws outside the try.
      String newPhotoFileExt = newPhotoFilePath.substring(newPhotoFilePath.lastIndexOf('.'));
      File theRenamedFile = new File(tempDirPath + File.separator + fileName + newPhotoFileExt);
        try{
            // Replaces any file that already has the target name, so a second pick with the same
            // fileName overwrites the first copy.
            Files.move(newPhotoFile.toPath(), theRenamedFile.toPath(), StandardCopyOption.REPLACE_EXISTING ); //overwrite existing files
        } catch (Exception e) {
            e.printStackTrace();
        }
      // A failed move is only printed; the target path is returned either way, and the logged
      // exists flag shows whether the file actually arrived.
      System.out.println("@@@@RenamedFile: " + theRenamedFile.getAbsolutePath() + ": exists - " + theRenamedFile.exists());
      return theRenamedFile.getAbsolutePath();
    } else {
        return newPhotoFile.getAbsolutePath();
    }
  }
  
    /**
     * Parses a WIDTHxHEIGHT preference such as 1280x960 into targetWidth 1280 and targetHeight
     * 960.
     */
    protected void setImageQualityFromSettings() {
      try {
        String imageQuality = (String) AdfmfJavaUtilities.getELValue("#{preferenceScope.application.datamanagement.imagequality}");
        // With a null preference or one lacking an x, the exception is printed and the previous
        // size stays; a width parsed before a failing height parse is still kept.
        targetWidth = Integer.parseInt(imageQuality.substring(0, imageQuality.indexOf("x")));
        targetHeight = Integer.parseInt(imageQuality.substring(imageQuality.indexOf("x") + 1, imageQuality.length()));
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  
    /**
     * Sequence numbers continue from the existing attachments: with attachmentListSize 3 and two
     * picked files, the names use 4 and 5.
     */
    public List<String> getImageFiles(String attachmentObjID, int attachmentListSize)  {
    setImageQualityFromSettings();
      List<String> newFilePathList = getFileFromDevice();
      List<String> fileRenamePathList = new ArrayList<String>();
      for(int i=0; i<newFilePathList.size(); i++) {
        String newFilePath = newFilePathList.get(i);
        String fileName = generateAttachmentName(attachmentObjID, attachmentListSize + i + 1);
        fileRenamePathList.add(renameFile(newFilePath, fileName));
      }
      return fileRenamePathList;
    }

    /**
     * Rename file to [fileName].[file_extension]
     * @param newPhotoFilePath
     * @param fileName
     * @return
     */
    private String renameFile(String newPhotoFilePath, String fileName) {
      String fileRenamePath = "";
      // An empty path from the picker gives an empty result, with no attempt to build a URL.
      if (!newPhotoFilePath.equals("")) {
        try {
          // Directory root 0 is the rename target for every file picked in a multiple selection.
          String tempDirPath = AdfmfJavaUtilities.getDirectoryPathRoot(0);
          
            // need to create URL before File to decode path with white spaces and special characters
          URL theURL = new URL(newPhotoFilePath);
          File newPhotoFile = new File(theURL.toURI());
          
          fileRenamePath = renameFile(newPhotoFile, tempDirPath, newPhotoFilePath, fileName);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return fileRenamePath;
    }

    /**
     * The sequence is padded to three digits, so 7 becomes 007 and 1234 stays 1234, then passed
     * with the user's default project code to the application manager's name generator.
     */
    public String generateAttachmentName(String attachmentObjID, int seqNum) {
      String projCode =
          ApplicationManager.getCurrentApplicationManager().getTheAuthenticatedUser()
                            .getDefaultProjectCode();

      // A null or empty object ID falls back to the literal Photo.
      if(attachmentObjID== null||"".equals(attachmentObjID)) {
        attachmentObjID = "Photo";
      }
      String fileName =
          ApplicationManager.getCurrentApplicationManager().generateFileName(projCode,
                                                                             attachmentObjID,
                                                                             String.format("%03d",seqNum));
      return fileName;
    }
    
}
