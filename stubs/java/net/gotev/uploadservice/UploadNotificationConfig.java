/*
 * Stand-in for net.gotev:uploadservice's UploadNotificationConfig, which no registry serves.
 * The upload stand-in shows no notification, so it holds nothing.
 */
package net.gotev.uploadservice;

public class UploadNotificationConfig {
}
