/*
 * Stores values in buckets chosen by an event key; inside a bucket each value sits under its own
 * key and is also appended to a list under a group key. Every store method runs under the store's
 * monitor, and most bucket methods also lock the bucket, taken after the store lock. Each add or
 * remove call bumps a shared version counter, even when it finds no bucket, while reads only
 * report the current version. Resolvable values are handed out resolved by getFilter,
 * getFilterList and getFilterInfo, and as stored by getFilterValues and getFilterValue.
 */
package com.zalsaza.filter.config;

import com.zalsaza.utils.YYLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class FilterStore<K, V extends Resolvable<V> > {
    /**
     * Created without a comparator, so every key used must have a natural ordering comparable with
     * the others.
     */
    private TreeMap<K, FilterBucket<K, V>> buckets = new TreeMap();
    /**
     * Advanced only inside the store lock and copied into each FilterResult.
     */
    AtomicLong version = new AtomicLong(0);

    /**
     * Each method fills only the fields it needs and the rest keep these defaults; success turns
     * false only when a removal finds no bucket.
     */
    public static class FilterResult<K, V> {
        public long version = 0L;
        public boolean success = true;
        public ArrayList<K> keys = null;
        public ArrayList<V> values = null;
        public CopyOnWriteArrayList<V> valueList = null;
        public V value = null;
        public K key = null;
    }

    public static class FilterBucket<K, V extends Resolvable<V>> {
        /**
         * A value lives both here under its key and in groups under its group key; only the
         * methods below keep the two maps in step.
         */
        private TreeMap<K, V> valuesByKey = new TreeMap<>();
        private TreeMap<K, CopyOnWriteArrayList<V>> groups = new TreeMap<>();

        public void add(K key, K groupKey, V value) {
            synchronized (this) {
                // Putting an existing key replaces its value here, but the earlier value stays in
                // whatever group list it was added to.
                this.valuesByKey.put(key, value);
                CopyOnWriteArrayList groupValues = this.groups.get(groupKey);
                if (groupValues == null) {
                    groupValues = new CopyOnWriteArrayList();
                    this.groups.put(groupKey, groupValues);
                }
                groupValues.add(value);
            }
        }

        /**
         * Returns false only when key is unknown; an unknown groupKey still counts as success once
         * the key is gone.
         */
        public boolean remove(K key, K groupKey) {
            boolean found = false;
            synchronized (this) {
                V value = this.valuesByKey.remove(key);
                if (value == null) {
                    return found;
                }

                CopyOnWriteArrayList<V> group = this.groups.get(groupKey);
                if (group != null) {
                    ListIterator iter = group.listIterator();

                    while(iter.hasNext()) {
                        V v = (V)iter.next();
                        // Matching uses equals, and only the first equal value in the group is
                        // removed.
                        if (v.equals(value)) {
                            group.remove(v);
                            break;
                        }
                    }

                    // Empty groups are dropped so getGroup returns null rather than an empty list.
                    if (group.isEmpty()) {
                        this.groups.remove(groupKey);
                    }
                }

                return true;
            }
        }

        /**
         * Removes every map entry equal to any group value, scanning the whole map per value;
         * example: group [a,b] with map {k1:a, k2:c, k3:b} returns [k1,k3] and leaves {k2:c}.
         */
        public ArrayList<K> removeGroup(K groupKey) {
            synchronized (this) {
                CopyOnWriteArrayList<V> group = this.groups.get(groupKey);
                if (group == null) {
                    // null, not an empty list, when the group does not exist.
                    return null;
                }

                ArrayList<K> keys = new ArrayList<>(0);
                ListIterator<V> groupIter = group.listIterator();

                while(groupIter.hasNext()) {
                    V v = groupIter.next();
                    Iterator<Map.Entry<K, V>> mapIter = this.valuesByKey.entrySet().iterator();

                    while(mapIter.hasNext()) {
                        Map.Entry<K, V> entry = mapIter.next();
                        if (entry.getValue().equals(v)) {
                            keys.add(entry.getKey());
                            mapIter.remove();
                        }
                    }
                }

                this.groups.remove(groupKey);
                return keys;
            }
        }

        /**
         * Returns every key in ascending order before emptying both maps; the bucket itself stays
         * registered in the store.
         */
        public ArrayList<K> clear() {
            ArrayList<K> keys = new ArrayList<>();
            synchronized (this) {
                Iterator iterator = this.valuesByKey.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<K, V> entry = (Map.Entry)iterator.next();
                    keys.add(entry.getKey());
                }

                this.valuesByKey.clear();
                this.groups.clear();
                return keys;
            }
        }

        public V resolveValue(K key) {
            synchronized (this) {
                V value = this.valuesByKey.get(key);
                // Absent keys give null; non-resolvable values come back as stored.
                return value != null && value.isResolvable() ? value.resolve() : value;
            }
        }

        /**
         * Takes no bucket lock; the callers in this class hold the store lock instead.
         */
        public V getRaw(K key) {
            return this.valuesByKey.get(key);
        }

        /**
         * Returns the stored list itself, so later adds and removes in this group show through it.
         */
        public CopyOnWriteArrayList<V> getGroup(K key) {
            CopyOnWriteArrayList group;
            synchronized (this) {
                group = this.groups.get(key);
            }

            return group;
        }

        /**
         * null rather than an empty list when the bucket holds nothing; values follow key order,
         * and no bucket lock is taken.
         */
        public ArrayList<V> getResolvedValues() {
            ArrayList<V> values  = null;
            if (!this.valuesByKey.isEmpty()) {
                values = new ArrayList<>();

                for(Map.Entry<K, V> entry : this.valuesByKey.entrySet()) {
                    if (entry.getValue().isResolvable()) {
                        values.add(entry.getValue().resolve());
                    } else {
                        values.add(entry.getValue());
                    }
                }
            }

            return values;
        }
    }

    /**
     * Only addFilter passes create=true, so reads and removals never create buckets.
     */
    private FilterBucket<K, V> getBucket(K key, boolean create) {
        FilterBucket<K, V> value = this.buckets.get(key);
        if (value == null && create) {
            value = new FilterBucket();
            this.buckets.put(key, value);
        }

        return value;
    }

    public  long addFilter(K sessionKey, K bucketKey, V value, K eventKey){
        synchronized (this) {
            // eventKey picks the bucket, sessionKey keys the value and bucketKey names its group.
            FilterBucket<K, V> bucket = getBucket(eventKey, true);
            bucket.add(sessionKey, bucketKey, value);
            long ver = version.incrementAndGet();
            YYLog.info(this, "datastore.addFilter, version=" + ver);
            return ver;
        }
    }

    public  FilterResult<K, V> removeFilter(K sessionKey, K bucketKey, K eventKey) {
        synchronized (this) {
            FilterResult<K, V> result = new FilterResult<>();
            // The version rises before the bucket lookup, so a call that finds nothing still
            // advances it.
            result.version = version.incrementAndGet();

            YYLog.info(this, "datastore.removeFilter, version=" + result.version);
            FilterBucket<K, V> bucket = getBucket(eventKey, false);
            if (bucket == null) {
                result.success = false;
                return result;
            }
            // The result of remove is ignored, so success stays true even when sessionKey was
            // absent.
            bucket.remove(sessionKey, bucketKey);
            return result;
        }
    }

    public  FilterResult<K, V> removeFilterKeys(K bucketKey, K eventKey) {
        synchronized (this) {
            FilterResult<K, V> result = new FilterResult<>();
            result.version = version.incrementAndGet();

            YYLog.info(this, "datastore.removeFilter, version=" + result.version);
            FilterBucket<K, V> bucket = getBucket(eventKey, false);
            if (bucket == null) {
                result.success = false;
                return result;
            }
            // keys is null when the group does not exist, while success stays true.
            ArrayList<K> ret = bucket.removeGroup(bucketKey);
            result.keys = ret;
            return result;
        }
    }

    public FilterResult<K, V> removeAllFilters(K bucketKey){
        synchronized (this){
            FilterResult<K, V> result = new FilterResult<>();
            result.version = version.incrementAndGet();

            YYLog.info(this, "datastore.removeAllFilter, version=" + result.version);
            // Here bucketKey selects the bucket itself, from the same map that eventKey selects
            // elsewhere.
            FilterBucket<K, V> bucket = getBucket(bucketKey, false);
            if (bucket == null) {
                result.success = false;
                return result;
            }
            ArrayList<K> keys = bucket.clear();
            result.keys = keys;
            return result;
        }
    }

    public  FilterResult<K, V> getFilter(K sessionKey, K eventKey) {
        synchronized (this) {
            FilterResult<K, V> result = new FilterResult<>();
            // Reads report the current version without advancing it.
            result.version = version.get();

            FilterBucket<K, V> bucket = getBucket(eventKey, false);
            if (bucket != null) {
                result.value = bucket.resolveValue(sessionKey);
            }
            return result;
        }
    }

    public  FilterResult<K, V> getFilterList(K bucketKey, K eventKey) {
        synchronized (this) {
            FilterResult<K, V> result = new FilterResult<>();
            result.version = version.get();

            FilterBucket<K, V> bucket = getBucket(eventKey, false);
            if (bucket != null) {
                CopyOnWriteArrayList<V> list = bucket.getGroup(bucketKey);
                if (list != null && !list.isEmpty()) {
                    V first = list.get(0);
                    // Only the first value is checked, and its answer decides resolution for the
                    // whole list.
                    if (first.isResolvable()) {
                        CopyOnWriteArrayList<V> resolvedValues = new CopyOnWriteArrayList<>();

                        for(int i = 0; i < list.size(); ++i) {
                            V resolve = list.get(i).resolve();
                            resolvedValues.add(resolve);
                        }
                        result.valueList = resolvedValues;
                    } else {
                        // The non-resolvable case hands back the bucket's stored list itself, not
                        // a copy.
                        result.valueList = list;
                    }
                }

            }
            return result;
        }
    }

    public  FilterResult<K, V> getFilterInfo(K eventKey) {
        synchronized (this) {
            FilterResult<K, V> result = new FilterResult<>();
            result.version = version.get();

            FilterBucket<K, V> bucket = getBucket(eventKey, false);
            if (bucket != null) {
                // values stays null when the bucket is missing or holds nothing.
                result.values = bucket.getResolvedValues();
            }
            YYLog.info(this, "datastore.getFilerInfoBySessionID, version=" + result.version);
            return result;
        }
    }


    public CopyOnWriteArrayList<V> getFilterValues(K bucketKey, K eventKey) {
        synchronized (this) {
            FilterBucket bucket = getBucket(eventKey, false);
            // The group list as stored, without resolving, or null when the bucket or group is
            // missing.
            return bucket != null ? (CopyOnWriteArrayList)bucket.getGroup(bucketKey) : null;
        }
    }

    public V getFilterValue(K sessionKey, K eventKey) {
        synchronized (this) {
            FilterBucket bucket = getBucket(eventKey, false);
            // The stored value as is, without resolving it.
            return bucket != null ? (V) bucket.getRaw(sessionKey) : null;
        }
    }
}
