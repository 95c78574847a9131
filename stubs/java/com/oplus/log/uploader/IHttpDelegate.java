// Stands in for the log-uploader library's com.oplus.log.uploader.IHttpDelegate: marks the HTTP delegate an upload goes through.
package com.oplus.log.uploader;

public interface IHttpDelegate {
}
