/*
 * Holds up to six optional images (irgb, depth, mask and three extras) plus a required render
 * status as one immutable value. Both constructors end in the seven-argument one, which refuses a
 * null status, so every instance, including those from ofCode and the with methods, carries a
 * status. Each with method returns a new record that copies the other components and replaces only
 * the named ones, leaving the receiver unchanged. The query methods read the stored images and
 * status without altering them.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable2;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

import rv3D.NotNull;
import annotations.Nullable;

/**
 * Collects a set of images together with a status code.
 *
 * @param irgb      the IRGB image
 * @param depth     the depth image
 * @param mask      the mask image
 * @param code      the result code
 */
public record ImageResult(
        @Nullable2 @Nullable BufferedImage irgb,
        @Nullable2 @Nullable BufferedImage depth,
        @Nullable2 @Nullable BufferedImage mask,
        @Nullable2 @Nullable BufferedImage extra1,
        @Nullable2 @Nullable BufferedImage extra2,
        @Nullable2 @Nullable BufferedImage extra3,
        @NonNull @NotNull RenderStatus code) {

    /**
     * Shorter form for callers that only have the three main images; extra1 to extra3 are set to
     * null.
     */
    public ImageResult(@Nullable2 BufferedImage irgb,
                       @Nullable2 BufferedImage depth,
                       @Nullable2 BufferedImage mask,
                       @NonNull RenderStatus code) {
        this(irgb, depth, mask, null, null, null, code);
    }

    public ImageResult(
            @Nullable2 BufferedImage irgb,
            @Nullable2 BufferedImage depth,
            @Nullable2 BufferedImage mask,
            @Nullable2 BufferedImage extra1,
            @Nullable2 BufferedImage extra2,
            @Nullable2 BufferedImage extra3,
            @NonNull RenderStatus code) {
        this.irgb = irgb;
        this.depth = depth;
        this.mask = mask;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        // Only the status is checked; a null status throws NullPointerException here, while any
        // image may be null.
        this.code = Objects.requireNonNull(code);
    }

    /**
     * Builds a status-only result with all six images null, for example to report a render that
     * produced nothing.
     */
    public static ImageResult ofCode(@NonNull RenderStatus code) {
        return new ImageResult(null, null, null, null, null, null, code);
    }

    @NonNull
    public ImageResult withCode(@NonNull RenderStatus code) {
        return new ImageResult(irgb, depth, mask, extra1, extra2, extra3, code);
    }

    public ImageResult withMask(@Nullable2 BufferedImage mask) {
        return new ImageResult(irgb, depth, mask, extra1, extra2, extra3, code);
    }

    public ImageResult withIrgb(@Nullable2 BufferedImage irgb) {
        return new ImageResult(irgb, depth, mask, extra1, extra2, extra3, code);
    }

    public ImageResult withDepth(@Nullable2 BufferedImage depth) {
        return new ImageResult(irgb, depth, mask, extra1, extra2, extra3, code);
    }

    public ImageResult withExtras(@Nullable2 BufferedImage extra1,
                                  @Nullable2 BufferedImage extra2,
                                  @Nullable2 BufferedImage extra3) {
        return new ImageResult(irgb, depth, mask, extra1, extra2, extra3, code);
    }

    public boolean isSuccess() {
        return hasStatus(RenderStatus.SUCCESS);
    }

    /**
     * Compares by reference with ==, so passing null always gives false because the stored status
     * is never null.
     */
    public boolean hasStatus(@Nullable2 RenderStatus targetCode) {
        return (code == targetCode);
    }

    public boolean hasIrgbAndDepth() {
        return (irgb != null) && (depth != null);
    }

    @NonNull
    public Dimension depthSize() {
        // A missing depth image yields a 0 by 0 size rather than null, so callers can read width
        // and height without a null check.
        if (depth == null) return new Dimension(0, 0);
        else return new Dimension(depth.getWidth(), depth.getHeight());
    }

    public @Nullable2 BufferedImage getIrgb() {
        return irgb;
    }

    public @Nullable2 BufferedImage getDepth() {
        return depth;
    }

    public @Nullable2 BufferedImage getMask() {
        return mask;
    }

    public @Nullable2 BufferedImage getExtra1() {
        return extra1;
    }

    public @Nullable2 BufferedImage getExtra2() {
        return extra2;
    }

    public @Nullable2 BufferedImage getExtra3() {
        return extra3;
    }

    @NonNull
    public RenderStatus getCode() {
        return code;
    }
}
