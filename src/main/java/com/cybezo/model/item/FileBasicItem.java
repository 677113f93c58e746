package com.cybezo.model.item;

import java.io.Serializable;

/**
 * An item of the drive that a transfer carries.
 */
public class FileBasicItem implements Serializable {
}
