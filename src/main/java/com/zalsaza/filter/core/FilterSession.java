/*
 * Wraps a session handle and forwards each filter query or edit to the EffectManager singleton
 * together with that handle. A handle of -1 marks an invalid session: every method then skips
 * EffectManager and returns -1, null or false, while clearFilters simply does nothing.
 */
package com.zalsaza.filter.core;

import com.zalsaza.filter.config.FilterConfig;
import com.zalsaza.filter.config.FilterConfigBuilder;
import com.zalsaza.filter.param.FilterParameter;
import com.zalsaza.utils.YYLog;

import java.util.ArrayList;
import java.util.ListIterator;

public class FilterSession {
    public int handle = -1;

    /**
     * Package-private, so sessions are only built inside this package, with their handle already
     * assigned.
     */
    FilterSession(int handle) {
        this.handle = handle;
    }

    public int getHandle() {
        return handle;
    }

    public int findFilterIndex(int filterId, int filterType) {
        if (handle != -1) {
            return EffectManager.getInstance().findFilterIndex(filterId, filterType, handle);
        } else {
            return -1;
        }
    }

    public int addFilter(int filterType) {
        if (handle != -1) {
            return EffectManager.getInstance().addFilter(filterType, handle);
        } else {
            return -1;
        }
    }

    /**
     * Null here means an invalid session; any other result is EffectManager's list as it stands.
     */
    public ArrayList<FilterConfig> getFiltersByName(String resUrl) {
        if (handle != -1) {
            return EffectManager.getInstance().getFiltersByName(resUrl, handle);
        } else {
            return null;
        }
    }


    public boolean removeFilter(int filterId) {
        if (handle != -1) {
            return EffectManager.getInstance().removeFilter(filterId, handle);
        } else {
            return false;
        }
    }

    public boolean removeFiltersOfType(int filterType) {
        if (handle != -1) {
            return EffectManager.getInstance().removeFiltersOfType(filterType, handle);
        } else {
            return false;
        }
    }

    public void clearFilters() {
        if (handle != -1) {
            EffectManager.getInstance().clearFilters(handle);
        }
    }

    public int insertFilter(int filterId, FilterParameter filterConfig) {
        if (handle != -1) {
            // The id from EffectManager is written back into the caller's parameter object as well
            // as returned, so that object carries the new id; with a -1 handle it is left
            // untouched.
            filterConfig.filterId = EffectManager.getInstance().insertFilter(filterId, filterConfig, handle);
            return filterConfig.filterId;
        }
        return -1;
    }

    public int replaceFilter(int filterId, FilterParameter filterConfig) {
        if (handle != -1) {
            // Same write-back as insertFilter: filterConfig.filterId ends up holding the id
            // EffectManager gives the replacement.
            filterConfig.filterId = EffectManager.getInstance().replaceFilter(filterId, filterConfig, handle);
            return filterConfig.filterId;
        }
        return -1;
    }

    public boolean updateFilterParam(int filterId, int filterParamId, FilterParameter filterConfig) {
        if (handle != -1) {
            return EffectManager.getInstance().updateFilterParam(filterId, filterParamId, filterConfig, handle);
        }
        return false;
    }

    /**
     * Looks up the filter by id first, then the parameter by id. Returns null when either is
     * missing.
     */
    public FilterParameter getFilterParam(int filterId, int filterParamId) {
        if (handle != -1) {
            FilterConfig filterConfig = getFilter(filterId);
            if (filterConfig != null) {
                return filterConfig.getFilter(filterParamId);
            }
        }
        return null;
    }

    public FilterConfig getFilter(Integer filterId) {
        if (handle != -1) {
            return EffectManager.getInstance().getFilter(filterId, handle);
        } else {
            return null;
        }
    }

    /**
     * Returns null only for a -1 handle; otherwise the builder's output for the session's non-null
     * configs, built even when EffectManager returns no list at all.
     */
    public String getFilterConfig() {
        String filterConfig = null;
        if (handle != -1) {
            FilterConfigBuilder filterConfigBuilder = new FilterConfigBuilder();
            final ArrayList<FilterConfig> filterGroups = EffectManager.getInstance().getFilterConfigs(handle);
            if (filterGroups != null) {
                ListIterator<FilterConfig> li = filterGroups.listIterator();
                while (li.hasNext()) {
                    FilterConfig filterConfigTmp = li.next();
                    if (filterConfigTmp != null) {
                        filterConfigBuilder.addFilterConfig(filterConfigTmp);
                    }
                }
            }
            filterConfig = filterConfigBuilder.build();
            YYLog.info(this, "FilterSession.getFilterConfig: " + (filterConfig == null ? "null" : filterConfig));
        }

        return filterConfig;
    }
}
