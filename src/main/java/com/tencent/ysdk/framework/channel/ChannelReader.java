/*
 * Reads the channel id that packaging tools store in an APK's signing data or ZIP comment.
 * readComment picks ApkV2Reader or ApkV1Reader by signature scheme and gets the raw comment bytes.
 * ZipComment.parse checks a magic header, reads a 2-byte length and loads that many bytes as UTF-8
 * properties. readChannelId then returns the "channelId" property from them.
 */
package com.tencent.ysdk.framework.channel;

import com.tencent.ysdk.framework.channel.v1.ApkV1Reader;
import com.tencent.ysdk.framework.channel.v1.ProtocolHeader;
import com.tencent.ysdk.framework.channel.v2.ApkV2Block;
import com.tencent.ysdk.framework.channel.v2.ApkV2Reader;
import com.tencent.ysdk.libware.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Properties;

public final class ChannelReader
{
  /**
   * Returns null, not the empty default, when the comment has no "channelId" key or could not be
   * parsed, because Properties.getProperty returns null for an absent key.
   */
  public static String readChannelId(String apkPath)
    throws IOException
  {
    String channelId = "";
    ZipComment comment = readComment(apkPath);
    Logger.info("YSDK_CHANNEL", comment.toString());
    // readComment returns a ZipComment on every path, so this branch is taken even when parsing
    // stopped early and the properties are empty.
    if (comment != null) {
      channelId = comment.properties.getProperty("channelId");
    }
    Logger.warn("YSDK_CHANNEL", comment);
    return channelId;
  }
  
  private static ZipComment readComment(String apkPath)
    throws IOException
  {
    ZipComment comment = new ZipComment();
    byte[] commentBytes = null;
    // Only one reader is used per APK; a V2 APK is never retried with the V1 reader when its block
    // cannot be read.
    if (ApkV2Reader.isV2Apk(apkPath))
    {
      Logger.info("YSDK_CHANNEL", "ApkChannelTool is V2Apk");
      try
      {
        commentBytes = ApkV2Reader.readComment(apkPath);
      }
      catch (ApkV2Block.ApkV2Exception e)
      {
        Logger.info("YSDK_CHANNEL", e.toString());
        e.printStackTrace();
      }
    }
    else
    {
      Logger.info("YSDK_CHANNEL", "ApkChannelTool is V1Apk");
      commentBytes = ApkV1Reader.readComment(apkPath);
    }
    if (commentBytes != null) {
      try
      {
        comment.parse(commentBytes);
      }
      catch (ProtocolException e)
      {
        e.printStackTrace();
      }
    } else {
      Logger.info("YSDK_CHANNEL", "comment is null");
    }
    return comment;
  }
  
  /**
   * Parsed form of the comment bytes: key/value properties plus any trailing bytes that follow the
   * declared properties length.
   */
  private static class ZipComment
  {
    private static final ProtocolHeader MAGIC_PROTOCOL = new ProtocolHeader(38650);
    private byte[] otherData;
    private Properties properties = new Properties();
    
    // Layout: magic header, 2-byte length, properties text of that length, then any other data.
    void parse(byte[] data)
      throws IOException
    {
      if (data == null)
      {
        Logger.info("YSDK_CHANNEL", " decode data is null ");
        return;
      }
      ByteBuffer buffer = ByteBuffer.wrap(data);
      int headerLength = MAGIC_PROTOCOL.getBytes().length;
      byte[] headerBytes = new byte[headerLength];
      buffer.get(headerBytes);
      if (!MAGIC_PROTOCOL.equals(new ProtocolHeader(headerBytes)))
      {
        Logger.warn("YSDK_CHANNEL", "decode unknow protocol");
        return;
      }
      // Requires more than the 2 length bytes after the header, so a comment of header plus a bare
      // length field is rejected before the length is read.
      if (data.length - headerLength <= 2)
      {
        Logger.warn("YSDK_CHANNEL", "decode data.length - headLength <= 2");
        return;
      }
      byte[] lengthBytes = new byte[2];
      buffer.get(lengthBytes);
      int propertiesLength = new ProtocolHeader(lengthBytes).getLength();
      // Example: with a header of H bytes and a length field reading 10, data must hold at least H
      // + 2 + 10 bytes; a declared length of 10 with only 8 bytes left stops here with empty
      // properties.
      if (data.length - headerLength - 2 < propertiesLength)
      {
        Logger.warn("YSDK_CHANNEL", "decode data.length - headLength - 2 <= len");
        return;
      }
      byte[] propertyBytes = new byte[propertiesLength];
      buffer.get(propertyBytes);
      this.properties.load(new InputStreamReader(new ByteArrayInputStream(propertyBytes), "UTF-8"));
      // Whatever follows the properties is kept as raw bytes. For example, H + 2 + 10 + 3 bytes
      // with a length of 10 leaves 3 bytes in otherData.
      int otherLength = data.length - headerLength - propertiesLength - 2;
      if (otherLength > 0)
      {
        this.otherData = new byte[otherLength];
        buffer.get(this.otherData);
      }
    }
    
    @Override
    public String toString()
    {
      return "ZIPComment [p=" + this.properties + ", otherData=" + Arrays.toString(this.otherData) + "]";
    }
  }
}
