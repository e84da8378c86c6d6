/*
 * Recognizes an Application Information Table section by its table_id byte and turns each
 * application into an AppInfoTable, but only when it carries both a URL-base transport protocol
 * and a simple application location; the entry holds the application's control code and the joined
 * URL. decode checks one byte and hands the buffer's backing array to parseAit. parseAit walks the
 * section header, then each application's descriptor loop, and returns null when no application
 * qualifies.
 */
package app.ait;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.dvbsi.AppInfoTable;
import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import decoder.DecoderInputBuffer;
import decoder.MetadataDecoder;

import util.ParsableBitArray;

public final class AitDecoder extends MetadataDecoder {

  public static final int APPLICATION_INFORMATION_TABLE_ID = 0x74;

  @Override
  public Metadata decode(DecoderInputBuffer inputBuffer, ByteBuffer buffer) {
    // get() consumes the first byte only for this check; the bit array is built over the backing
    // array up to the limit, and parseAit's first skip covers table_id, so it expects to start at
    // the section's first byte.
    return buffer.get() == APPLICATION_INFORMATION_TABLE_ID
        ? parseAit(new ParsableBitArray(buffer.array(), /* limit= */ buffer.limit()))
        : null;
  }

  /**
   * Parses an {@link AppInfoTable}.
   *
   * @param ait Bit array containing the Application Information Table data field.
   */
  public static Metadata parseAit(ParsableBitArray ait) {
    ait.skipBits(12); // Skip table_id, section_syntax_indicator, reserved_1
    int sectionLength = ait.readBits(12);
    // The bound leaves out the trailing 4-byte CRC. For example, a section_length of 100 read so
    // that the position is byte 3 makes application parsing stop before byte 99.
    int endOfPrivateDataPosition = ait.getBytePosition() + sectionLength - 4;
    ait.skipBits(44); // Skip test_application_flag, version_number, current_next_indicator,
    // section_number, last_section_number
    ait.skipBytes(ait.readBits(12)); // Skip the common descriptors
    ait.skipBits(16); // Skip reserved_2

    List<AppInfoTable> appInfoTables = new ArrayList<>();

    // Parse common_application_loop for each application.
    while (ait.getBytePosition() < endOfPrivateDataPosition) {
      ait.skipBits(48); // Skip application_identifier
      int applicationControlCode = ait.readBits(8);
      ait.skipBits(4); // reserved_4
      int applicationLoopLength = ait.readBits(12);
      // Each application's descriptors are bounded by its own loop length, so one application's
      // data never runs into the next.
      int nextApplicationLoopPosition = ait.getBytePosition() + applicationLoopLength;
      String baseUrl = null;
      String url = null;

      // Parse common_application_descriptors_loop for each application.
      while (ait.getBytePosition() < nextApplicationLoopPosition) {
        int applicationDescriptorType = ait.readBits(8);
        int applicationDescriptorLabelLength = ait.readBits(8);
        // The end position is fixed before the switch reads anything, so the seek below lands on
        // the next descriptor whatever the case consumed.
        int nextApplicationDescriptorPosition = ait.getBytePosition() + applicationDescriptorLabelLength;

        switch (applicationDescriptorType) {
          case 0x02: // transport_protocol_descriptor
            int protocolId = ait.readBits(16);
            ait.skipBits(8); // transport_protocol_label
            // Only protocol 0x03 sets baseUrl; for any other protocol the rest of the descriptor
            // is skipped by the seek below.
            if (protocolId == 0x03) { // URL Base
              baseUrl = ait.readBytesAsString(ait.readBits(8), Charsets.US_ASCII);
              int numBaseUrlExtensions = ait.readBits(8);
              for (int i = 0; i < numBaseUrlExtensions; i++) {
                ait.skipBytes(ait.readBits(8));
              }
            }
            break;
          case 0x15: // simple_application_location_descriptor
            // The whole descriptor body is read as the location string.
            url = ait.readBytesAsString(applicationDescriptorLabelLength, Charsets.US_ASCII);
            break;
          default:
            // Skip unknown descriptor type.
            break;
        }

        // This seek skips unknown descriptor types and any bytes a case left unread, which keeps
        // the loop aligned on descriptor boundaries.
        ait.setPosition(nextApplicationDescriptorPosition * 8);
      }

      ait.setPosition(nextApplicationLoopPosition * 8);
      if (baseUrl != null && url != null) {
        // A later descriptor of the same type overwrites the earlier value. The two parts are
        // joined with no separator, so base "a/" and location "b" give "a/b".
        appInfoTables.add(new AppInfoTable(applicationControlCode, baseUrl + url));
      }
    }

    return appInfoTables.isEmpty() ? null : new Metadata(appInfoTables);
  }
}
