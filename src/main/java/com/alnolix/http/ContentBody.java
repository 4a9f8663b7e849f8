/*
 * Contract for a multipart part body that writes its bytes to a stream and reports a filename.
 */
package com.alnolix.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A streaming content body for a multipart entity.
 */
public interface ContentBody extends ContentDescriptor {
  void writeTo(OutputStream out) throws IOException; 
  String getFilename();
}
