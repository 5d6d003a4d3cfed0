/*
 * Contract for a set of filter parameters keyed by id that can add, replace, update and resolve
 * itself.
 */
package com.zalsaza.filter.config;

import com.zalsaza.filter.param.FilterParameter;

public interface FilterSet<K> extends Resolvable<K> {
    int add(FilterParameter parameter);
    int replace(FilterParameter parameter);
    boolean update(int filterId, FilterParameter parameter);
    @Override
    boolean isResolvable();
    @Override
    K resolve();
}
