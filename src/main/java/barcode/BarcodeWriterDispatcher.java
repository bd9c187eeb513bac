/*
 * Routes an encode request to a format-specific writer: the switch picks a writer class by the
 * requested format, creates a fresh instance for that one call, and forwards all five arguments to
 * it unchanged, returning its matrix. No writer is cached, so the dispatcher keeps no state
 * between calls.
 */
package barcode;

import java.util.Map;

import qrcode.QRCodeWriter;
import datamatrix.DataMatrixWriter;
import aztec.AztecWriter;
import common.BitMatrix;
import oned.CodaBarWriter;
import oned.Code128Writer;
import oned.Code39Writer;
import oned.Code93Writer;
import oned.EAN13Writer;
import oned.EAN8Writer;
import oned.ITFWriter;
import oned.UPCAWriter;
import oned.UPCEWriter;
import pdf417.PDF417Writer;

public final class BarcodeWriterDispatcher implements BarcodeWriter {

  @Override
  public BitMatrix encode(
      String contents,
      BarcodeFormat format,
      int width,
      int height,
      Map<EncodeHintKey, ?> hints)
      throws WriterException {

    BarcodeWriter writer;
    // A null format fails here with NullPointerException from the enum switch. A format with no
    // case below reaches the default and gets IllegalArgumentException before any writer is built.
    switch (format) {
      case EAN_8:
        writer = new EAN8Writer();
        break;
      case UPC_E:
        writer = new UPCEWriter();
        break;
      case EAN_13:
        writer = new EAN13Writer();
        break;
      case UPC_A:
        writer = new UPCAWriter();
        break;
      case QR_CODE:
        writer = new QRCodeWriter();
        break;
      case CODE_39:
        writer = new Code39Writer();
        break;
      case CODE_93:
        writer = new Code93Writer();
        break;
      case CODE_128:
        writer = new Code128Writer();
        break;
      case ITF:
        writer = new ITFWriter();
        break;
      case PDF_417:
        writer = new PDF417Writer();
        break;
      case CODABAR:
        writer = new CodaBarWriter();
        break;
      case DATA_MATRIX:
        writer = new DataMatrixWriter();
        break;
      case AZTEC:
        writer = new AztecWriter();
        break;
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }

    // Width, height and hints are not checked here; any validation and any WriterException come
    // from the chosen writer.
    return writer.encode(contents, format, width, height, hints);
  }
}
