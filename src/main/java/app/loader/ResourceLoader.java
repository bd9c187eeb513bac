/*
 * Resolves each requested asset name to an AssetFile through Audio.files.resolve.
 */
package app.loader;

import app.assets.AssetResolver;

import app.files.AssetFile;

import app.platform.Audio;

public class ResourceLoader implements AssetResolver {
  @Override
  public AssetFile load(String asset) {
    return Audio.files.resolve(asset);
  }
}
