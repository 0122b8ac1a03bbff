/*
 * Wraps an opaque renderer handle and forwards drawing, clipping, colour and transform calls to a
 * Renderer, which the constructor takes from App.defaultRenderer. When the renderer has no native
 * translate, translate accumulates a software offset in offsetX/offsetY; most coordinate-taking
 * calls add that offset on the way out and getX/getY subtract it on the way back. Transforms get
 * the offset folded in through a lazily built offset Transform and a reused scratch Transform. The
 * colour helpers work on an rgb value cached by setRgb, apart from the renderer-side colour read
 * by getColor.
 */
package app.widget;

import app.geom.Transform;
import app.platform.Renderer;

public final class DisplayItem {
   /**
    * Package-visible switch read only by applyClip; while false, applyClip does nothing.
    */
   boolean clipEnabled;
   /**
    * Software translation, changed only by translate when the renderer lacks native translate;
    * stays zero otherwise.
    */
   private int offsetY;
   /**
    * Created on first use and then reused, so every combining call returns and overwrites this
    * same instance.
    */
   private Transform scratchMatrix;
   private float scaleX;
   private float scaleY;
   private Font font;
   private Renderer renderer;
   private Object handle;
   private Transform offsetTransform;
   private int offsetX;
   /**
    * Cached 24-bit colour written only by setRgb; it is not read back from the renderer.
    */
   private int rgb;

   /**
    * Starts with the default font, scale 1 and the app-wide default renderer.
    */
   DisplayItem(Object handle) {
      this.font = Font.getDefault();
      this.scaleX = 1.0F;
      this.scaleY = 1.0F;
      this.setHandle(handle);
      this.renderer = App.defaultRenderer;
   }

   private void applyClipRect(int x, int y, int width, int height) {

      // Same shifted call as setBounds, reached through applyClip.
      this.renderer.setBounds(this.handle, x + this.offsetX, y + this.offsetY, width, height);
   }

   private Transform getScratchTransform() {

      if (this.scratchMatrix == null) {
         this.scratchMatrix = new Transform();
      }

      return this.scratchMatrix;
   }

   private Transform getOffsetTransform() {
      Transform transform = this.offsetTransform;
      if (transform == null) {
         // First call builds the transform from the current offset; later calls update the same
         // object in place, so it always reflects the latest offset.
         this.offsetTransform = Transform.create(this.offsetX, this.offsetY);
      } else {
         transform.setTranslation(this.offsetX, this.offsetY);
      }

      return this.offsetTransform;
   }

   public void drawWithTransform(Transform transform) {
      if (this.isVisible()) {
         // Fold the software translation into the transform before handing it to the renderer
         if (this.offsetX != 0 || this.offsetY != 0) {
            Transform combined = this.getScratchTransform();
            // The renderer receives the shared scratch instance, and the next combining call on
            // this item overwrites it.
            combined.combine(transform, this.getOffsetTransform());
            transform = combined;
         }

         this.renderer.drawWithTransform(this.handle, transform);
      }
   }

   public void setClipBounds(int x1, int y1, int x2, int y2, int x3, int y3) {

      this.renderer.setClipBounds(this.handle, x1 + this.offsetX, y1 + this.offsetY, x2 + this.offsetX, y2 + this.offsetY, x3 + this.offsetX, y3 + this.offsetY);
   }

   public int getColor() {
      return this.renderer.getColor(this.handle);
   }

   /**
    * Returns x and y in the caller's translated space, so passing the array to setBoundsFrom
    * restores the same rectangle.
    */
   public int[] getBounds() {
      return new int[]{this.getX(), this.getY(), this.getWidth(), this.getHeight()};
   }

   public int getHeight() {
      return this.renderer.getHeight(this.handle);
   }

   public int getWidth() {
      return this.renderer.getWidth(this.handle);
   }

   public int getX() {
      return this.renderer.getX(this.handle) - this.offsetX;
   }

   public int getY() {
      return this.renderer.getY(this.handle) - this.offsetY;
   }

   public int getRgb() {
      return this.rgb;
   }

   public Font getFont() {
      return this.font;
   }

   Object getHandle() {
      return this.handle;
   }

   public int getOffsetX() {
      // With native translate the renderer holds the offset and these fields stay zero, so the
      // renderer is asked instead.
      return this.renderer.hasNativeTranslate() ? this.renderer.getOffsetX(this.handle) : this.offsetX;
   }

   public int getOffsetY() {
      return this.renderer.hasNativeTranslate() ? this.renderer.getOffsetY(this.handle) : this.offsetY;
   }

   public boolean isValid() {
      return this.renderer.isValid();
   }

   public boolean isReady() {
      return this.renderer.isReady();
   }

   public boolean isOpaque() {
      return this.renderer.isOpaque(this.handle);
   }

   public boolean isTiled() {
      return this.renderer.isTiled(this.handle);
   }

   public boolean isVisible() {
      return this.renderer.isVisible(this.handle);
   }

   public void brighten(int amount) {
      int color = this.getRgb();
      // Each channel is shifted down, raised and capped at 255. For example, 0xF01020 with amount
      // 32 gives red 272 capped to 255, green 48 and blue 64, stored as 0xFF3040.
      int red = Math.min(255, ((color & 16711680) >> 16) + amount);
      int green = Math.min(255, ((color & '\uff00') >> 8) + amount);
      color = Math.min(255, (color & 255) + amount);
      this.setRgb(color & 255 | red << 16 & 16711680 | green << 8 & '\uff00');
   }

   public void resetScale() {
      this.renderer.resetScale(this.handle);
      // Clears the cached scale together with the renderer-side scale.
      this.scaleY = this.scaleX = 1.0F;
   }

   public void rotateAround(float angle, int centerX, int centerY) {
      this.renderer.rotateAround(this.handle, angle, centerX, centerY);
   }

   public void setScale(float scaleX, float scaleY) {
      this.renderer.setScale(this.handle, scaleX, scaleY);
      this.scaleX = scaleX;
      this.scaleY = scaleY;
   }

   public void setColor(int color) {
      this.renderer.setColor(this.handle, color);
   }

   public int replaceColor(int color) {
      // Reads the colour from the renderer, not the cached rgb.
      int previous = this.getColor();
      this.setColor(color);
      return previous;
   }

   public void setDithered(boolean dithered) {
      this.renderer.setDithered(this.handle, dithered);
   }

   public void setBounds(int x, int y, int width, int height) {
      this.renderer.setBounds(this.handle, this.offsetX + x, this.offsetY + y, width, height);
   }

   public void setTransform(Transform transform) {
      if (this.offsetX != 0 || this.offsetY != 0) {
         Transform combined = this.getScratchTransform();
         combined.combine(transform, this.getOffsetTransform());
         transform = combined;
      }

      this.renderer.setTransform(this.handle, transform);
   }

   public void fillRect(int x, int y, int width, int height) {

      this.renderer.fillRect(this.handle, x + this.offsetX, y + this.offsetY, width, height);
   }

   public void setBoundsFrom(int[] bounds) {
      // Needs at least four elements, ordered x, y, width, height as getBounds produces them, or
      // indexing throws.
      this.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
   }

   public int scaleAlpha(int alpha) {
      // Full alpha leaves the colour untouched and only reports it.
      if (alpha == 255) {
         return this.getColor();
      } else {
         int previous = this.getColor();
         // Scales the whole int by alpha/255. For example, previous 200 and alpha 128 gives
         // (int)(200 × 0.50196) = 100, and 200 is returned.
         this.setColor((int)((float)previous * ((float)alpha / 255.0F)));
         return previous;
      }
   }

   public void setRgb(int color) {
      // Drops the top byte, so 0xFF123456 is cached and forwarded as 0x123456.
      color &= 16777215;
      this.rgb = color;
      this.renderer.setRgb(this.handle, color);
   }

   public void darken(int amount) {
      int color = this.getRgb();
      // Mirror of brighten with a floor of 0. For example, 0x102040 darkened by 32 gives red 0,
      // green 0 and blue 32, that is 0x000020.
      int red = Math.max(0, ((color & 16711680) >> 16) - amount);
      int green = Math.max(0, ((color & '\uff00') >> 8) - amount);
      color = Math.max(0, (color & 255) - amount);
      this.setRgb(color & 255 | red << 16 & 16711680 | green << 8 & '\uff00');
   }

   /**
    * The font is always stored. A CustomLocation is never forwarded to the renderer, because
    * drawText has it draw itself.
    */
   public void setFont(Font font) {
      this.font = font;
      if (!(font instanceof CustomLocation)) {
         // A null font throws here, since the instanceof test is false for null.
         this.renderer.setFont(this.handle, font.getHandle());
      }

   }

   public void setAlpha(int alpha) {
      this.renderer.setAlpha(this.handle, alpha);
   }

   public void W(int alpha) {
      this.setAlpha(alpha);
   }

   public void c0(int color) {
      this.setColor(color);
   }

   public void f(Image image, int x, int y) {
      this.drawItem(image, x, y);
   }

   public void s(String text, int x, int y) {
      this.drawString(text, x, y);
   }

   public void Y(boolean antiAliased) {
      this.renderer.setAntiAliased(this.handle, antiAliased);
   }

   public void k(int x1, int y1, int x2, int y2) {
      // Both endpoints are shifted by the software offset.
      this.renderer.drawLine(this.handle, x1 + this.offsetX, y1 + this.offsetY, x2 + this.offsetX, y2 + this.offsetY);
   }

   public void x(int x, int y, int width, int height) {
      this.drawRect(x, y, width, height);
   }

   public void drawShaded(int x, int y, int width, int height, int arg4, int arg5) {
      this.renderer.drawShaded(this.handle, x + this.offsetX, y + this.offsetY, width, height, arg4, arg5);
   }

   void setHandle(Object handle) {
      this.handle = handle;
   }

   public void drawItem(Image image, int x, int y) {
      // The Image does the drawing, given this item and the raw handle.
      image.drawTo(this, this.handle, x, y);
   }

   public void drawTiled(Image image, int x, int y, int width, int height) {
      int clipX;
      int clipY;
      int clipWidth;
      int clipHeight;
      // When manual tiling is needed, the image is drawn repeatedly. Otherwise the renderer tiles
      // it in one call.
      if (image.requiresManualTiling()) {
         int tileWidth = image.getWidth();
         int tileHeight = image.getHeight();
         // The current bounds are saved in translated space so that setBounds can restore them
         // after the loop.
         clipX = this.getX();
         clipY = this.getY();
         clipWidth = this.getWidth();
         clipHeight = this.getHeight();
         this.fillRect(x, y, width, height);

         // Draw only the tiles that intersect the saved bounds, then restore them
         for(int offsetColumn = 0; offsetColumn < width; offsetColumn += tileWidth) {
            for(int offsetRow = 0; offsetRow < height; offsetRow += tileHeight) {
               int tileX = offsetColumn + x;
               int tileY = offsetRow + y;
               // Edges count as touching. With clip x 0 and width 100, a 16-wide tile at x 100
               // passes because 100 <= 100, while one at x 101 is skipped.
               if (tileX <= clipX + clipWidth && tileX + tileWidth >= clipX && tileY <= clipY + clipHeight && tileY + tileHeight >= clipY) {
                  this.drawItem(image, tileX, tileY);
               }
            }
         }

         // setBounds re-adds the offset that getX/getY removed, so the original rectangle returns.
         this.setBounds(clipX, clipY, clipWidth, clipHeight);
      } else {

         // Only the position is offset; width and height pass through unchanged.
         this.renderer.drawTiled(this.handle, image.getHandle(), x + this.offsetX, y + this.offsetY, width, height);
      }

   }

   protected void finalize() {

      Object currentHandle = this.handle;
      if (currentHandle != null) {
         // Releases the renderer handle when the item is collected, unless no handle was ever set.
         this.renderer.release(currentHandle);
      }
   }

   public void drawScaled(Image image, int x, int y, int width, int height) {
      // Without renderer support, a resized copy of the image is made and drawn at its natural
      // size.
      if (this.renderer.supportsScaledDraw()) {
         image.drawScaledTo(this, this.handle, x, y, width, height);
      } else {
         this.drawItem(image.scaled(width, height), x, y);
      }
   }

   void drawImage(Object image, int x, int y) {

      this.renderer.drawImage(this.handle, image, x + this.offsetX, y + this.offsetY);
   }

   public void translate(int dx, int dy) {
      // Native translate lives in the renderer, so the local offset is left unchanged on this
      // path.
      if (this.renderer.hasNativeTranslate()) {
         this.renderer.translate(this.handle, dx, dy);
      } else {
         this.offsetX += dx;
         this.offsetY += dy;
      }

   }

   void drawImageAlpha(Object image, int x, int y, int alpha) {
      // An alpha of zero goes to the plain drawImage path rather than to drawImageAlpha.
      if (alpha != 0) {
         this.renderer.drawImageAlpha(this.handle, image, x + this.offsetX, y + this.offsetY, alpha);
      } else {
         this.drawImage(image, x, y);
      }

   }

   void drawImageRegion(Object image, int x, int y, int arg3, int arg4) {

      this.renderer.drawImageRegion(this.handle, image, x + this.offsetX, y + this.offsetY, arg3, arg4);
   }

   public void intersectClip(int x1, int y1, int x2, int y2) {

      this.renderer.intersectClip(this.handle, x1 + this.offsetX, y1 + this.offsetY, x2 + this.offsetX, y2 + this.offsetY);
   }

   void applyClip(ClipShape shape) {
      // Clip coordinates come from the shape and are shifted by the offset inside applyClipRect.
      if (this.clipEnabled) {
         this.applyClipRect(shape.getClipX(), shape.getClipY(), shape.getClipWidth(), shape.getClipHeight());
      }
   }

   void drawPixels(int[] pixels, int offset, int x, int y, int width, int height, boolean processAlpha) {

      this.renderer.drawPixels(this.handle, pixels, offset, x + this.offsetX, y + this.offsetY, width, height, processAlpha);
   }

   public void drawRect(int x, int y, int width, int height) {

      this.renderer.drawRect(this.handle, x + this.offsetX, y + this.offsetY, width, height);
   }

   public void drawArc(int x, int y, int width, int height, int arg4) {

      this.renderer.drawArc(this.handle, x + this.offsetX, y + this.offsetY, width, height, arg4);
   }

   public void drawTriangle(int x, int y, int arg2, int arg3, int arg4, int arg5) {

      this.renderer.drawTriangle(this.handle, x + this.offsetX, y + this.offsetY, arg2, arg3, arg4, arg5);
   }

   public void drawRotatedRegion(Image image, int x, int y, int arg3, int arg4, int arg5, int arg6, int arg7, float angle) {

      this.renderer.drawRotatedRegion(this.handle, image.getHandle(), x + this.offsetX, y + this.offsetY, arg3, arg4, arg5, arg6, arg7, angle);
   }

   public void drawPath(Transform transform, ServiceIcon icon) {
      if (this.isVisible()) {
         if (this.offsetX != 0 || this.offsetY != 0) {
            Transform combined = this.getScratchTransform();
            combined.combine(transform, this.getOffsetTransform());
            transform = combined;
         }

         this.renderer.drawPath(this.handle, transform, icon);
      }
   }

   public void drawString(String text, int x, int y) {
      this.drawText(text, x, y, 0);
   }

   /**
    * A null text throws. A CustomLocation font draws the text itself and ignores the anchor.
    */
   public void drawText(String text, int x, int y, int anchor) {
      // Empty strings and a single space draw nothing
      if (text.length() != 0 && (text.length() != 1 || text.charAt(0) != ' ')) {
         Font font = this.font;
         // A null font sends a null handle to the renderer.
         Object fontHandle = font != null ? font.getHandle() : null;
         font = this.font;
         // The font field is read again here and tested for CustomLocation, whose own drawString
         // gets this item and the unshifted coordinates.
         if (font instanceof CustomLocation) {
            font.drawString(this, text, x, y);
         } else {
            this.renderer.drawText(this.handle, fontHandle, text, x + this.offsetX, y + this.offsetY, anchor);
         }
      }

   }

   public void fillRegion(int x, int y, int width, int height, int arg4, int arg5) {
      // A zero or negative size is rejected before anything reaches the renderer.
      if (width < 1 || height < 1) {
         throw new IllegalArgumentException("Width & Height of fillAsrc must be greater than 0");
      }

      this.renderer.fillRegion(this.handle, x + this.offsetX, y + this.offsetY, width, height, arg4, arg5);
   }

   public void copyArea(int startColor, int endColor, int x, int y, int width, int height, boolean vertical) {
      // Equal colours skip the renderer's copyArea. setRgb also replaces the cached rgb as a side
      // effect, and drawTile runs with mode -1.
      if (startColor == endColor) {
         this.setRgb(startColor);
         this.drawTile(x, y, width, height, (byte)-1);
      } else {

         this.renderer.copyArea(this.handle, startColor, endColor, x + this.offsetX, y + this.offsetY, width, height, vertical);
      }

   }

   public void drawArea(int arg0, int arg1, int x, int y, int width, int height) {

      this.renderer.drawArea(this.handle, arg0, arg1, x + this.offsetX, y + this.offsetY, width, height);
   }

   public void drawBox(int x, int y, int width, int height) {

      this.renderer.drawBox(this.handle, x + this.offsetX, y + this.offsetY, width, height);
   }

   public void drawTile(int x, int y, int width, int height, byte mode) {

      // Shared by copyArea's equal-colour case and any direct caller, with the same offset shift.
      this.renderer.drawTile(this.handle, x + this.offsetX, y + this.offsetY, width, height, mode);
   }

   public void drawGrid(int x, int y, int width, int height, int arg4, int arg5) {

      this.renderer.drawGrid(this.handle, x + this.offsetX, y + this.offsetY, width, height, arg4, arg5);
   }
}
