/*
 * Load states a preview page moves through, held in BasePreviewFragment.
 */
package com.cybezo.preview.page;

enum LoadState {
    none, loading, error, success
}
