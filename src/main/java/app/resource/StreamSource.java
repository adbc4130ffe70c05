package app.resource;

import unnamed.ExtensionHelper;

/**
 * A {@link StreamHolder} that knows the kind of file it reads.
 */
interface StreamSource extends StreamHolder {
  /**
   * @return descriptor of the file kind
   */
  ExtensionHelper getDescriptor();
}
