/*
 * Serves as a mutable lookup key that pairs a region target with up to two textures and two
 * shaders. compareTo orders keys by target id, then target layer, then each texture and shader id,
 * with a null field counting as 0. equals compares all five fields by reference, while hashCode
 * mixes the same six ids used for ordering. Keys can be changed through the public fields, set and
 * copyFrom, so change a key only while no map or sorted set holds it.
 */
package cache;

import app.graphics.Material;
import app.graphics.Region;

/**
 * Hash key for material assets.
 */
public class AssetKey<T extends Region> implements Comparable<AssetKey<T>> {

    /*
     * The target region
     */
    public T target = null;

    /**
     * May be null; a null texture counts as id 0 in compareTo and hashCode.
     */
    public Material.Texture primaryTexture;

    public Material.Texture secondaryTexture;

    public Material.Shader primaryShader;

    public Material.Shader secondaryShader;

    /**
     * Leaves every field null, so one instance can be filled later through set or copyFrom and
     * reused for lookups.
     */
    public AssetKey() {

    }

    /**
     * Only the target is set; both textures and both shaders stay null.
     */
    public AssetKey(T target) {
        this(target, null, null, null, null);
    }

    public AssetKey(T target, Material.Texture primaryTexture, Material.Texture secondaryTexture, Material.Shader primaryShader, Material.Shader secondaryShader) {
        this.set(target, primaryTexture, secondaryTexture, primaryShader, secondaryShader);
    }

    @Override
    public int compareTo(AssetKey<T> o) {
        // The same instance is equal to itself without reading any field.
        if (o == this) return 0;

        {
            // Compare ids
            int id1 = target == null ? 0 : target.id;
            int id2 = o.target == null ? 0 : o.target.id;

            // Returns the id difference, so a target with id 3 against one with id 7 gives -4 and
            // sorts first.
            if (id1 != id2) return id1 - id2;
        }

        {
            // compare layers
            int layer1 = target == null ? 0 : target.layer();
            int layer2 = o.target == null ? 0 : o.target.layer();

            if (layer1 != layer2) return layer1 - layer2;
        }

        // Fields are first checked by reference; two different objects with the same id give a
        // difference of 0 here and return 0 without comparing the remaining fields.
        if (primaryTexture != o.primaryTexture) {
            return (primaryTexture == null ? 0 : primaryTexture.id()) - (o.primaryTexture == null ? 0 : o.primaryTexture.id());
        }
        if (secondaryTexture != o.secondaryTexture) {
            return (secondaryTexture == null ? 0 : secondaryTexture.id()) - (o.secondaryTexture == null ? 0 : o.secondaryTexture.id());
        }
        if (primaryShader != o.primaryShader) {
            return (primaryShader == null ? 0 : primaryShader.id()) - (o.primaryShader == null ? 0 : o.primaryShader.id());
        }
        if (secondaryShader != o.secondaryShader) {
            return (secondaryShader == null ? 0 : secondaryShader.id()) - (o.secondaryShader == null ? 0 : o.secondaryShader.id());
        }
        return 0;
    }

    /**
     * V extends T, so the other key's target fits this key's type; all five references are copied
     * and the objects they point to are shared.
     */
    public <V extends T> void copyFrom(AssetKey<V> other) {
        this.target = other.target;

        this.primaryTexture = other.primaryTexture;
        this.secondaryTexture = other.secondaryTexture;
        this.primaryShader = other.primaryShader;
        this.secondaryShader = other.secondaryShader;
    }

    public void set(T target, Material.Texture primaryTexture, Material.Texture secondaryTexture, Material.Shader primaryShader, Material.Shader secondaryShader) {
        this.target = target;
        this.primaryTexture = primaryTexture;
        this.secondaryTexture = secondaryTexture;
        this.primaryShader = primaryShader;
        this.secondaryShader = secondaryShader;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by reference on every field, unlike compareTo and hashCode, which read ids.
        if (o == null) return false;
        if (o == this) {
            return true;
        }
        // The raw instanceof check lets a key with any type argument match when its five
        // references are the same.
        if (o instanceof AssetKey) {
            return ((AssetKey) o).target == target && ((AssetKey) o).primaryTexture == primaryTexture && ((AssetKey) o).secondaryTexture == secondaryTexture &&
                    ((AssetKey) o).primaryShader == primaryShader && ((AssetKey) o).secondaryShader == secondaryShader;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Builds a polynomial with multiplier 811 over target id, layer and the four ids in a
        // long; with a null target and only primaryShader id 5 set, key becomes 5 and then 5*811 =
        // 4055.
        long key = target == null ? 0 : target.id;
        key = key * 811 + (target == null ? 0: target.layer());
        key = key * 811 + (primaryTexture == null ? 0: primaryTexture.id());
        key = key * 811 + (secondaryTexture == null ? 0: secondaryTexture.id());
        key = key * 811 + (primaryShader == null ? 0: primaryShader.id());
        key = key * 811 + (secondaryShader == null ? 0: secondaryShader.id());

        // Folds the long to an int by xoring its high and low 32 bits; 4055 has no high bits and
        // stays 4055.
        return (int) (key ^ (key >> 32));
    }
}
