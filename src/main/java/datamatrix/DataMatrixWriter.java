/*
 * Encodes a string as a Data Matrix ECC 200 symbol and returns it as a BitMatrix of at least the
 * requested size. encode validates its arguments, reads the optional shape and size hints, encodes
 * the text into codewords and looks up a symbol size for their length. It then appends
 * error-correction codewords and places their bits in the data area. buildSymbol wraps each data
 * region in its border patterns, and scaleMatrix enlarges the result by a whole-number factor and
 * centres it.
 */
package datamatrix;

import java.util.Map;

import barcode.BarcodeFormat;
import barcode.Dimension;
import barcode.EncodeHintType;
import barcode.Writer;

import common.BitMatrix;

import encoder.DefaultPlacement;
import encoder.ErrorCorrection;
import encoder.HighLevelEncoder;
import encoder.SymbolInfo;
import encoder.SymbolShapeHint;

import matrix.ByteMatrix;

/**
 * This object renders a Data Matrix code as a {@link BitMatrix}.
 */
public final class DataMatrixWriter implements Writer {

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
      Map<EncodeHintType, ?> hints) {

    // A null contents fails here with a NullPointerException; empty text is rejected explicitly.
    if (contents.isEmpty()) {
      throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.DATA_MATRIX) {
      throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
    }

    // Zero is allowed for either side: scaleMatrix then falls back to the symbol's own size at
    // scale 1.
    if (width < 0 || height < 0) {
      throw new IllegalArgumentException(
          "Requested dimensions can't be negative: " + width + 'x' + height);
    }

    // Try to get force shape & min / max size
    SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    Dimension minSize = null;
    Dimension maxSize = null;
    if (hints != null) {
      // A hint value of the wrong type fails these casts with a ClassCastException; absent hints
      // keep the defaults.
      SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
      if (requestedShape != null) {
        shape = requestedShape;
      }
      Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
      if (requestedMinSize != null) {
        minSize = requestedMinSize;
      }
      Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
      if (requestedMaxSize != null) {
        maxSize = requestedMaxSize;
      }
    }

    //1. step: Data encodation
    String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

    // The symbol size is chosen from the encoded length under the same shape and size limits the
    // encoder was given.
    SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(),
        shape,
        minSize,
        maxSize,
        true);

    //2. step: ECC generation
    String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

    //3. step: Module placement in Matrix
    DefaultPlacement placement =
        new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
    placement.place();

    //4. step: low-level encoding
    return buildSymbol(placement, symbolInfo, width, height);
  }

  /**
   * Takes a {@link ByteMatrix} and renders it as a {@link BitMatrix}. Pads the symbol
   * with a quiet zone if necessary.
   */
  private static BitMatrix scaleMatrix(ByteMatrix input, int width, int height) {
    int xStart = 0;
    int yStart = 0;

    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    int maxWidth = Math.max(width, inputWidth);
    int maxHeight = Math.max(height, inputHeight);

    // This is the largest whole-number scale that fits both axes. For example, a 22x22 symbol
    // asked for 100x80 gives min(4, 3) = 3 and a 66x66 image, offset by (100-66)/2 = 17 and
    // (80-66)/2 = 7.
    int multiple = Math.min(maxWidth / inputWidth, maxHeight / inputHeight);

    xStart = (maxWidth - inputWidth * multiple) / 2;
    yStart = (maxHeight - inputHeight * multiple) / 2;

    BitMatrix output;
    // If either requested side is smaller than the symbol, the output is the bare symbol with no
    // margin. The scale is then 1, because the max on that axis equals the symbol size.
    if (height < inputHeight || width < inputWidth) {
      output = new BitMatrix(inputWidth, inputHeight);
      output.clear();
      xStart = 0;
      yStart = 0;
    } else {
      output = new BitMatrix(width, height);
      output.clear();
    }

    for (int inputY = 0, outputY = yStart; inputY < inputHeight; inputY++, outputY += multiple) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = xStart; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.get(inputX, inputY) == 1) {
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  private static BitMatrix buildSymbol(DefaultPlacement placement,
         SymbolInfo symbolInfo, int width, int height) {
    int matrixSymbolWidth = symbolInfo.getSymbolDataWidth();
    int matrixSymbolHeight = symbolInfo.getSymbolDataHeight();
    int matrixWidth = symbolInfo.getSymbolWidth();
    int matrixHeight = symbolInfo.getSymbolHeight();

    ByteMatrix matrix = new ByteMatrix(matrixWidth, matrixHeight);

    int matrixY = 0;

    for (int symbolY = 0; symbolY < matrixSymbolHeight; symbolY++) {
      // Fill the top edge with alternate 0 / 1
      int matrixX;
      // Each data region spans matrixHeight rows and matrixWidth columns. An alternating row
      // precedes its first row and a solid row follows its last. Each row segment gets a solid
      // cell before it and an alternating cell after it, so a single 10x10 region becomes a 12x12
      // matrix.
      if ((symbolY % symbolInfo.matrixHeight) == 0) {
        matrixX = 0;
        for (int patternX = 0; patternX < matrixWidth; patternX++) {
          matrix.set(matrixX, matrixY, (patternX % 2) == 0);
          matrixX++;
        }
        matrixY++;
      }
      matrixX = 0;
      for (int symbolX = 0; symbolX < matrixSymbolWidth; symbolX++) {
        // Fill the left edge with full 1
        if ((symbolX % symbolInfo.matrixWidth) == 0) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrix.set(matrixX, matrixY, placement.getBit(symbolX, symbolY));
        matrixX++;
        // Fill the right edge with alternate 0 / 1
        if ((symbolX % symbolInfo.matrixWidth) == symbolInfo.matrixWidth - 1) {
          matrix.set(matrixX, matrixY, (symbolY % 2) == 0);
          matrixX++;
        }
      }
      matrixY++;
      // Fill the bottom edge with full 1
      if ((symbolY % symbolInfo.matrixHeight) == symbolInfo.matrixHeight - 1) {
        matrixX = 0;
        for (int patternX = 0; patternX < matrixWidth; patternX++) {
          matrix.set(matrixX, matrixY, true);
          matrixX++;
        }
        matrixY++;
      }
    }
    return scaleMatrix(matrix, width, height);
  }
}
