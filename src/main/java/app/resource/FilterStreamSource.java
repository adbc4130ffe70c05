package app.resource;

import java.io.FilterInputStream;
import java.io.IOException;

import unnamed.ExtensionHelper;

/**
 * Implementation of {@link StreamSource} specific
 * for zip file.
 */
final class FilterStreamSource implements StreamSource {

  /**
   * source resource container.
   */
  final ZipResource  context;

  /**
   * Constructor.
   *
   * @param resource context.
   */
  FilterStreamSource(ZipResource resource) {
    this.context = resource;
  }

  /**
   * @return descriptor of the resource container
   */
  @Override
  public ExtensionHelper getDescriptor() {
    return context.getFileSet();
  }


  /**
   * {@inheritDoc}
   * This implementation opens the zip with {@link PathSource#openZip()}.
   */
  @Override
  public FilterInputStream open() throws IOException {

    return new ZipEntryStream(
        context.path, context.zip.openZip());
  }
}
