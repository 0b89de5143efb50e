/*
 * Keeps activity lifecycle counters and flags in one place that every process of the app can read
 * and write. getInstance chooses a backend for the current process and stores it in the static
 * provider field. The main process gets an in-memory backend. Other processes get a backend that
 * turns each get or set into a query or update on LifeCycleProvider's content URIs, and that
 * provider answers from the backend of the process hosting it. The facade's instance methods
 * forward to whichever backend is set and turn a missing backend or a null result into a fixed
 * default. Until getInstance has run in a process, setters do nothing and getters return those
 * defaults.
 */
package com.dradenix.preferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

/**
 * 记录activity生命周期状态，主进程保存在内存中，其他进程通过ContentProvider访问
 */
public class ActivityLifePrefer {
    /**
     * Singleton returned by getInstance; it carries no values of its own, since all state sits
     * behind the static provider field.
     */
    private static ActivityLifePrefer instance;

    /**
     * Refreshed from AppDelegate on every getInstance call and read only there to choose the
     * backend.
     */
    private static Boolean mainProcess = false;

    /**
     * Contract shared by the in-memory and cross-process backends. Getters return boxed types so
     * the cross-process backend can report a failed read as null, which the facade then maps to a
     * default.
     */
    public interface IAPIActivityLifeCycle {
        /**
         * 释放数据
         */
        void release();

        Integer getStartCount();

        void setStartCount(int startCount);

        Integer getStopCount();

        void setStopCount(int stopCount);

        Integer getPauseCount();

        void setPauseCount(int pauseCount);

        Integer getResumeCount();

        void setResumeCount(int resumeCount);

        Long getIntoAppTime();

        void setIntoAppTime(long intoAppTime);

        Boolean getIsFirstCreate();

        void setIsFirstCreate(boolean isFirstCreate);

        Boolean getIsActivity();

        void setIsActivity(boolean isActivity);

        void setIsAppBackground(boolean value);

        Boolean getIsAppBackground();

        void setCityListChanged(boolean value);

        Boolean isCityListChanged();
    }

    /**
     * In-memory backend. Its fields are static, so every instance in a process shares one set of
     * values, and a fresh instance created after a backend swap still sees what was stored before.
     */
    private static class APIActivityLifeCycleImpl implements IAPIActivityLifeCycle {

        private static boolean cityListChanged;

        /**
         * Starts as true, matching the facade's default of true when no value can be read; every
         * other field starts at 0 or false.
         */
        private static boolean isAppBackground = true;

        private static int startCount;

        private static int stopCount;

        private static int pauseCount;

        private static int resumeCount;

        private static boolean isFirstCreate;

        private static long intoAppTime;

        private static boolean isActivity;

        /**
         * Clears the four counters and the city-list flag only; entry time, first-create, active
         * and background flags keep their values.
         */
        @Override
        public void release() {
            setPauseCount(0);
            setResumeCount(0);
            setStartCount(0);
            setStopCount(0);
            cityListChanged = false;
        }

        @Override
        public Integer getStartCount() {
            return startCount;
        }

        @Override
        public void setStartCount(int startCount) {
            APIActivityLifeCycleImpl.startCount = startCount;
        }

        @Override
        public Integer getStopCount() {
            return stopCount;
        }

        @Override
        public void setStopCount(int stopCount) {
            APIActivityLifeCycleImpl.stopCount = stopCount;
        }

        @Override
        public Integer getPauseCount() {
            return pauseCount;
        }

        @Override
        public void setPauseCount(int pauseCount) {
            APIActivityLifeCycleImpl.pauseCount = pauseCount;
        }

        @Override
        public Integer getResumeCount() {
            return resumeCount;
        }

        @Override
        public void setResumeCount(int resumeCount) {
            APIActivityLifeCycleImpl.resumeCount = resumeCount;
        }

        @Override
        public Long getIntoAppTime() {
            return intoAppTime;
        }

        @Override
        public void setIntoAppTime(long intoAppTime) {
            APIActivityLifeCycleImpl.intoAppTime = intoAppTime;
        }

        @Override
        public Boolean getIsFirstCreate() {
            return isFirstCreate;
        }

        @Override
        public void setIsFirstCreate(boolean isFirstCreate) {
            APIActivityLifeCycleImpl.isFirstCreate = isFirstCreate;
        }

        @Override
        public Boolean getIsActivity() {
            return isActivity;
        }

        @Override
        public void setIsActivity(boolean isActivity) {
            APIActivityLifeCycleImpl.isActivity = isActivity;
        }

        @Override
        public void setIsAppBackground(boolean value) {
            APIActivityLifeCycleImpl.isAppBackground = value;
        }

        @Override
        public Boolean getIsAppBackground() {
            return APIActivityLifeCycleImpl.isAppBackground;
        }

        @Override
        public void setCityListChanged(boolean value) {
            APIActivityLifeCycleImpl.cityListChanged = value;
        }

        @Override
        public Boolean isCityListChanged() {
            return APIActivityLifeCycleImpl.cityListChanged;
        }
    }

    /**
     * Serves the hosting process's backend to other processes. Each value has its own URI path;
     * query returns it as a one-column cursor and update stores the "value" entry of the given
     * ContentValues.
     */
    public static class LifeCycleProvider extends ContentProvider {
        /**
         * Path segments appended to the authority; each pairs with the PREF_ code of the same name
         * below, both in onCreate's matcher and in getUriByType.
         */
        public static final String URI_StartCount = "start_count";

        public static final String URI_StopCount = "stop_count";

        public static final String URI_PauseCount = "pause_count";

        public static final String URI_ResumeCount = "resume_count";

        public static final String URI_IntoAppTime = "into_app_time";

        public static final String URI_IsFirstCreate = "is_first_create";

        public static final String URI_IsActivity = "is_activity";

        public static final String URI_IsAppBackground = "is_app_background";

        public static final String URI_IsCityListChanged = "is_cityList_changed";

        /**
         * Codes used both as UriMatcher match results and as prefType arguments to getUriByType.
         * Adding a value needs a path, a code, an addURI line, a getUriByType case and cases in
         * query and update.
         */
        public static final int PREF_StartCount = 1;

        public static final int PREF_StopCount = 2;

        public static final int PREF_PauseCount = 3;

        public static final int PREF_ResumeCount = 4;

        public static final int PREF_IntoAppTime = 5;

        public static final int PREF_IsFirstCreate = 6;

        public static final int PREF_IsActivity = 7;

        public static final int PREF_IsAppBackground = 8;

        public static final int PREF_IsCityListChanged = 9;

        /**
         * Built in onCreate; maps each registered path to its PREF_ code, and anything else to
         * NO_MATCH.
         */
        private UriMatcher uriMatcher;

        @Nullable
        @Override
        public String getType(@NonNull Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        /**
         * delete 不支持
         */
        @Override
        public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
            throw new IllegalStateException("delete unsupport!!!");
        }

        /**
         * insert 不支持
         */
        @Nullable
        @Override
        public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
            throw new IllegalStateException("insert not supported!!!");
        }

        @Override
        public boolean onCreate() {
            // Same authority string that getUriByType puts into the URIs callers query, so the two
            // must change together.
            String authority = getContext().getPackageName() + ".authority.LifeCyclePrefer";
            // Unregistered URIs match as NO_MATCH and fall to the default branches of query and
            // update.
            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            uriMatcher.addURI(authority, URI_StartCount, PREF_StartCount);
            uriMatcher.addURI(authority, URI_StopCount, PREF_StopCount);
            uriMatcher.addURI(authority, URI_PauseCount, PREF_PauseCount);
            uriMatcher.addURI(authority, URI_ResumeCount, PREF_ResumeCount);
            uriMatcher.addURI(authority, URI_IntoAppTime, PREF_IntoAppTime);
            uriMatcher.addURI(authority, URI_IsFirstCreate, PREF_IsFirstCreate);
            uriMatcher.addURI(authority, URI_IsActivity, PREF_IsActivity);
            uriMatcher.addURI(authority, URI_IsAppBackground, PREF_IsAppBackground);
            uriMatcher.addURI(authority, URI_IsCityListChanged, PREF_IsCityListChanged);
            // If this process already chose the cross-process backend, swap it for the in-memory
            // one before any request arrives.
            checkImplementation();
            return true;
        }

        @Nullable
        @Override
        public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
            checkImplementation();
            // provider is null when getInstance has not run in the hosting process; callers then
            // get no cursor and the facade returns its default.
            if (provider == null) {
                return null;
            }
            // The single column is named "value", the name the cross-process getters pass to
            // getColumnIndex.
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"value"}, 1);
            // The row exists before the URI is matched, so an unmatched URI still returns one row
            // with its "value" left null.
            MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
            switch (uriMatcher.match(uri)) {
                case PREF_StartCount:
                    rowBuilder.add(provider.getStartCount());
                    break;
                case PREF_StopCount:
                    rowBuilder.add(provider.getStopCount());
                    break;
                case PREF_PauseCount:
                    rowBuilder.add(provider.getPauseCount());
                    break;
                case PREF_ResumeCount:
                    rowBuilder.add(provider.getResumeCount());
                    break;
                case PREF_IntoAppTime:
                    rowBuilder.add(provider.getIntoAppTime());
                    break;
                case PREF_IsFirstCreate:
                    // Booleans travel as 1 or 0; the cross-process getters decode them by
                    // comparing with 1.
                    rowBuilder.add(provider.getIsFirstCreate() ? 1 : 0);
                    break;
                case PREF_IsActivity:
                    rowBuilder.add(provider.getIsActivity() ? 1 : 0);
                    break;
                case PREF_IsAppBackground:
                    rowBuilder.add(provider.getIsAppBackground() ? 1 : 0);
                    break;
                case PREF_IsCityListChanged:
                    rowBuilder.add(provider.isCityListChanged() ? 1 : 0);
                default:
                    break;
            }
            return matrixCursor;
        }

        @Override
        public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
            checkImplementation();
            // Returns 0 only when there is no backend or no values; any other call returns 1, even
            // for an unmatched URI that stores nothing.
            if (provider == null || values == null) {
                return 0;
            }
            switch (uriMatcher.match(uri)) {
                case PREF_StartCount:
                    // Reads the "value" key that the cross-process setters put into their
                    // ContentValues.
                    provider.setStartCount(values.getAsInteger("value"));
                    break;
                case PREF_StopCount:
                    provider.setStopCount(values.getAsInteger("value"));
                    break;
                case PREF_PauseCount:
                    provider.setPauseCount(values.getAsInteger("value"));
                    break;
                case PREF_ResumeCount:
                    provider.setResumeCount(values.getAsInteger("value"));
                    break;
                case PREF_IntoAppTime:
                    // Read as a long because the entry time is stored as a long.
                    provider.setIntoAppTime(values.getAsLong("value"));
                    break;
                case PREF_IsFirstCreate:
                    // The cross-process setters put a boolean under "value", which getAsBoolean
                    // reads back here.
                    provider.setIsFirstCreate(values.getAsBoolean("value"));
                    break;
                case PREF_IsActivity:
                    provider.setIsActivity(values.getAsBoolean("value"));
                    break;
                case PREF_IsAppBackground:
                    provider.setIsAppBackground(values.getAsBoolean("value"));
                    break;
                case PREF_IsCityListChanged:
                    provider.setCityListChanged(values.getAsBoolean("value"));
                    break;
                default:
                    break;
            }
            return 1;
        }

        /**
         * provider所在进程不能再通过provider访问自身，改为本地实现
         */
        private void checkImplementation() {
            // In the process hosting this provider, the cross-process backend would send each
            // query back into this same provider. Replacing it with the in-memory backend ends
            // that loop, and since that backend's fields are static, earlier values stay visible.
            // A null provider is left null.
            if (provider instanceof APIActivityLifeCycleProviderImpl) {
                MJLogger.w("ActivityLifePrefer", "LifeCycleProvider checkImplementation process:" + android.os.Process.myPid()
                        + " instance of APIActivityLifeCycleProviderImpl try to recreate");
                // Cleared first because useLocalImpl returns early while provider is non-null.
                provider = null;
                useLocalImpl();
            }
        }

        public static String getUriByType(String packageName, int prefType) {
            switch (prefType) {
                case PREF_StartCount:
                    return "content://" + packageName + ".authority.LifeCyclePrefer/" + URI_StartCount;
                case PREF_StopCount:
                    return "content://" + packageName + ".authority.LifeCyclePrefer/" + URI_StopCount;
                case PREF_PauseCount:
                    return "content://" + packageName + ".authority.LifeCyclePrefer/" + URI_PauseCount;
                case PREF_ResumeCount:
                    return "content://" + packageName + ".authority.LifeCyclePrefer/" + URI_ResumeCount;
                case PREF_IntoAppTime:
                    return "content://" + packageName + ".authority.LifeCyclePrefer/" + URI_IntoAppTime;
                case PREF_IsFirstCreate:
                    return "content://" + packageName + ".authority.LifeCyclePrefer/" + URI_IsFirstCreate;
                case PREF_IsActivity:
                    return "content://" + packageName + ".authority.LifeCyclePrefer/" + URI_IsActivity;
                case PREF_IsAppBackground:
                    return "content://" + packageName + ".authority.LifeCyclePrefer/" + URI_IsAppBackground;
                case PREF_IsCityListChanged:
                    return "content://" + packageName + ".authority.LifeCyclePrefer/" + URI_IsCityListChanged;
                default:
                    throw new IllegalStateException("unsupport preftype : " + prefType);
            }
        }
    }

    /**
     * provider跨进程模式。在子进程不能使用本地实现模式。
     */
    private static class APIActivityLifeCycleProviderImpl implements ActivityLifePrefer.IAPIActivityLifeCycle {

        /**
         * 查询并移到第一行，失败返回null
         */
        private Cursor queryCursor(int prefType) {
            // The URI is rebuilt on each call from the application's package name, so it always
            // targets this app's own provider.
            Uri uri = Uri.parse(LifeCycleProvider.getUriByType(AppDelegate.getAppContext().getPackageName(), prefType));
            try {
                // Any exception from the resolver, such as the provider being unreachable, is
                // logged and turns into a null result.
                Cursor mCursor = AppDelegate.getAppContext().getContentResolver().query(uri, null, null, null, null);
                if (mCursor != null) {
                    // A cursor with no first row is treated as no result.
                    if (mCursor.moveToFirst()) {
                        return mCursor;
                    }
                }
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            }
            return null;
        }

        /**
         * The update count is ignored and exceptions are only logged, so a failed write leaves the
         * caller unaware.
         */
        private void updateValue(int prefType, ContentValues values) {
            Uri uri = Uri.parse(LifeCycleProvider.getUriByType(AppDelegate.getAppContext().getPackageName(), prefType));
            try {
                AppDelegate.getAppContext().getContentResolver().update(uri, values, null, null);
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            }
        }

        /**
         * Resets the same five values as the in-memory release, but each reset is a separate
         * cross-process update.
         */
        @Override
        public void release() {
            setPauseCount(0);
            setResumeCount(0);
            setStartCount(0);
            setStopCount(0);
            setCityListChanged(false);
        }

        /**
         * Queries, reads the "value" column of the first row and closes the cursor in finally;
         * returns null when there is no cursor or reading fails. Every getter below follows this
         * pattern.
         */
        @Override
        public Integer getStartCount() {
            Cursor mCursor = null;
            try {
                mCursor = queryCursor(ActivityLifePrefer.LifeCycleProvider.PREF_StartCount);
                if (mCursor == null) {
                    return null;
                }

                // queryCursor has already moved to the first row, so the column can be read
                // without moving again.
                return mCursor.getInt(mCursor.getColumnIndex("value"));
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return null;
        }

        @Override
        public void setStartCount(int startCount) {
            final ContentValues values = new ContentValues(1);
            values.put("value", startCount);
            updateValue(ActivityLifePrefer.LifeCycleProvider.PREF_StartCount, values);
        }

        @Override
        public Integer getStopCount() {
            Cursor mCursor = null;
            try {
                mCursor = queryCursor(ActivityLifePrefer.LifeCycleProvider.PREF_StopCount);
                if (mCursor == null) {
                    return null;
                }

                return mCursor.getInt(mCursor.getColumnIndex("value"));
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return null;
        }

        @Override
        public void setStopCount(int stopCount) {
            final ContentValues values = new ContentValues(1);
            values.put("value", stopCount);
            updateValue(ActivityLifePrefer.LifeCycleProvider.PREF_StopCount, values);
        }

        @Override
        public Integer getPauseCount() {
            Cursor mCursor = null;
            try {
                mCursor = queryCursor(ActivityLifePrefer.LifeCycleProvider.PREF_PauseCount);
                if (mCursor == null) {
                    return null;
                }

                return mCursor.getInt(mCursor.getColumnIndex("value"));
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return null;
        }

        @Override
        public void setPauseCount(int pauseCount) {
            final ContentValues values = new ContentValues(1);
            values.put("value", pauseCount);
            updateValue(ActivityLifePrefer.LifeCycleProvider.PREF_PauseCount, values);
        }

        @Override
        public Integer getResumeCount() {
            Cursor mCursor = null;
            try {
                mCursor = queryCursor(ActivityLifePrefer.LifeCycleProvider.PREF_ResumeCount);
                if (mCursor == null) {
                    return null;
                }

                return mCursor.getInt(mCursor.getColumnIndex("value"));
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return null;
        }

        @Override
        public void setResumeCount(int resumeCount) {
            final ContentValues values = new ContentValues(1);
            values.put("value", resumeCount);
            updateValue(ActivityLifePrefer.LifeCycleProvider.PREF_ResumeCount, values);
        }

        @Override
        public Long getIntoAppTime() {
            Cursor mCursor = null;
            try {
                mCursor = queryCursor(ActivityLifePrefer.LifeCycleProvider.PREF_IntoAppTime);
                if (mCursor == null) {
                    return null;
                }

                // Read as a long to keep the full width of the stored entry time.
                return mCursor.getLong(mCursor.getColumnIndex("value"));
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return null;
        }

        @Override
        public void setIntoAppTime(long intoAppTime) {
            final ContentValues values = new ContentValues(1);
            values.put("value", intoAppTime);
            updateValue(ActivityLifePrefer.LifeCycleProvider.PREF_IntoAppTime, values);
        }

        @Override
        public Boolean getIsFirstCreate() {
            Cursor mCursor = null;
            try {
                mCursor = queryCursor(ActivityLifePrefer.LifeCycleProvider.PREF_IsFirstCreate);
                if (mCursor == null) {
                    return null;
                }

                // The provider sends 1 for true and 0 for false, so any value other than 1 reads
                // as false.
                return mCursor.getInt(mCursor.getColumnIndex("value")) == 1;
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return null;
        }

        @Override
        public void setIsFirstCreate(boolean isFirstCreate) {
            final ContentValues values = new ContentValues(1);
            // Stored as a boolean under "value"; the provider's update reads it back with
            // getAsBoolean.
            values.put("value", isFirstCreate);
            updateValue(ActivityLifePrefer.LifeCycleProvider.PREF_IsFirstCreate, values);
        }

        @Override
        public Boolean getIsActivity() {
            Cursor mCursor = null;
            try {
                mCursor = queryCursor(ActivityLifePrefer.LifeCycleProvider.PREF_IsActivity);
                if (mCursor == null) {
                    return null;
                }

                // Same 1-or-0 decoding as the other boolean getters.
                return mCursor.getInt(mCursor.getColumnIndex("value")) == 1;
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return null;
        }

        @Override
        public void setIsActivity(boolean isActivity) {
            final ContentValues values = new ContentValues(1);
            values.put("value", isActivity);
            updateValue(ActivityLifePrefer.LifeCycleProvider.PREF_IsActivity, values);
        }

        @Override
        public void setIsAppBackground(boolean value) {
            final ContentValues values = new ContentValues(1);
            values.put("value", value);
            // Background state, like the other values, lives in the process hosting the provider,
            // not in this one.
            updateValue(ActivityLifePrefer.LifeCycleProvider.PREF_IsAppBackground, values);
        }

        @Override
        public Boolean getIsAppBackground() {
            Cursor mCursor = null;
            try {
                mCursor = queryCursor(ActivityLifePrefer.LifeCycleProvider.PREF_IsAppBackground);
                if (mCursor == null) {
                    return null;
                }

                return mCursor.getInt(mCursor.getColumnIndex("value")) == 1;
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return null;
        }

        @Override
        public void setCityListChanged(boolean value) {
            final ContentValues values = new ContentValues(1);
            values.put("value", value);
            updateValue(ActivityLifePrefer.LifeCycleProvider.PREF_IsCityListChanged, values);
        }

        @Override
        public Boolean isCityListChanged() {
            Cursor mCursor = null;
            try {
                mCursor = queryCursor(ActivityLifePrefer.LifeCycleProvider.PREF_IsCityListChanged);
                if (mCursor == null) {
                    return null;
                }

                // Same 1-or-0 decoding as the other boolean getters.
                return mCursor.getInt(mCursor.getColumnIndex("value")) == 1;
            } catch (Exception e) {
                MJLogger.e("ActivityLifePrefer", e);
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            return null;
        }
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private ActivityLifePrefer() {
    }

    /**
     * Backend shared by the facade methods and by LifeCycleProvider in the same process. It stays
     * null until getInstance runs here, and checkImplementation may replace it.
     */
    private static IAPIActivityLifeCycle provider;

    /**
     * Always replaces the current backend; the cross-process backend holds no state, so a new one
     * behaves like the old.
     */
    private static void useProviderImpl() {
        provider = new APIActivityLifeCycleProviderImpl();
    }

    /**
     * Keeps any existing backend, so repeated getInstance calls in the main process never discard
     * it.
     */
    private static void useLocalImpl() {
        if (provider != null) {
            return;
        }
        provider = new APIActivityLifeCycleImpl();
    }

    /**
     * The process check and backend choice run on every call, not only when the singleton is first
     * created; synchronized so two threads cannot create two instances.
     */
    public synchronized static ActivityLifePrefer getInstance() {
        if (instance == null) {
            instance = new ActivityLifePrefer();
        }

        mainProcess = AppDelegate.isMainProcess();
        if (mainProcess) {
            useLocalImpl();
        } else {
            useProviderImpl();
        }
        return instance;
    }

    /**
     * 释放数据
     */
    public void release() {
        // Copied once into a local so that a concurrent swap of provider between the null check
        // and the call cannot cause a NullPointerException; every facade method does the same.
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.release();
        }

    }

    public void setStartCount(int startCount) {
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.setStartCount(startCount);
        }

    }

    public int getStartCount() {
        IAPIActivityLifeCycle lifeCycle = provider;
        // A missing backend or a failed cross-process read both come back as 0.
        Integer result = lifeCycle != null ? lifeCycle.getStartCount() : null;
        return result != null ? result : 0;
    }

    public void setStopCount(int stopCount) {
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.setStopCount(stopCount);
        }

    }

    public int getStopCount() {
        IAPIActivityLifeCycle lifeCycle = provider;
        Integer result = lifeCycle != null ? lifeCycle.getStopCount() : null;
        return result != null ? result : 0;
    }

    public void setPauseCount(int pauseCount) {
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.setPauseCount(pauseCount);
        }
    }

    public int getPauseCount() {
        IAPIActivityLifeCycle lifeCycle = provider;
        Integer result = lifeCycle != null ? lifeCycle.getPauseCount() : null;
        return result != null ? result : 0;
    }

    public void setResumeCount(int resumeCount) {
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.setResumeCount(resumeCount);
        }
    }

    public int getResumeCount() {
        IAPIActivityLifeCycle lifeCycle = provider;
        Integer result = lifeCycle != null ? lifeCycle.getResumeCount() : null;
        return result != null ? result : 0;
    }

    public void setIntoAppTime(long intoAppTime) {
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.setIntoAppTime(intoAppTime);
        }
    }

    public long getIntoAppTime() {
        IAPIActivityLifeCycle lifeCycle = provider;
        Long result = lifeCycle != null ? lifeCycle.getIntoAppTime() : null;
        // Falls back to 0 when no backend is set or the read fails.
        return result != null ? result : 0;
    }

    /**
     * Maps to the backend's first-create flag despite the different name.
     */
    public void setIsFirstCreateApplication(boolean isFirstCreateApplication) {
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.setIsFirstCreate(isFirstCreateApplication);
        }
    }

    public boolean getIsFirstCreateApplication() {
        IAPIActivityLifeCycle lifeCycle = provider;
        Boolean result = lifeCycle != null ? lifeCycle.getIsFirstCreate() : null;
        // Unknown first-create state is reported as false.
        return result != null ? result : false;
    }

    /**
     * Maps to the backend's setIsActivity.
     */
    public void setIsActive(boolean isActive) {
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.setIsActivity(isActive);
        }
    }

    public boolean getIsActive() {
        IAPIActivityLifeCycle lifeCycle = provider;
        Boolean result = lifeCycle != null ? lifeCycle.getIsActivity() : null;
        // Unknown active state is reported as false.
        return result != null ? result : false;
    }

    public boolean getIsAppBackground() {
        IAPIActivityLifeCycle lifeCycle = provider;
        Boolean result = lifeCycle != null ? lifeCycle.getIsAppBackground() : null;
        // Unlike the other flags, unknown background state defaults to true, the same value the
        // in-memory backend starts with.
        return result != null ? result : true;
    }

    public void setIsAppBackground(boolean value) {
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.setIsAppBackground(value);
        }

    }

    public boolean isCityListChanged() {
        IAPIActivityLifeCycle lifeCycle = provider;
        Boolean result = lifeCycle != null ? lifeCycle.isCityListChanged() : null;
        // Null and false both read as false.
        return result != null && result;
    }


    public void setCityListChanged(boolean value) {
        IAPIActivityLifeCycle lifeCycle = provider;
        if (lifeCycle != null) {
            lifeCycle.setCityListChanged(value);
        }
    }
}
