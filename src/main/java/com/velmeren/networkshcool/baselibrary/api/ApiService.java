/*
 * Declares the server calls as Retrofit methods returning RxJava Observables: nothing is sent
 * until one is subscribed to, and each subscription sends the request again. Each reply is wrapped
 * in retrofit2.Response so BaseSubscriber can see the HTTP status before it reads the ApiResponse
 * result. The base URL and Authorization header come from RetrofitServiceManager, which builds
 * this interface with Gson, so a @Body Map becomes a JSON object and typed data parses into the
 * named entity. A null @Query value is left out of the URL, while int values are always sent.
 */
package com.velmeren.networkshcool.baselibrary.api;

import com.velmeren.networkshcool.baselibrary.entity.*;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The server's API. The relative path of each call is its method name; a Map argument is sent as a
 * JSON body with POST, other calls are GET; every scalar argument is a query parameter of its name.
 * Replies are the ApiResponse envelope, except getQRCodeUrl (image bytes). Raw ApiResponse where
 * callers read no typed data.
 */
public interface ApiService {

    /**
     * The map is serialized by Gson into the JSON request body as given; keys and values reach the
     * server unchanged.
     */
    @POST("getUploadToken")
    Observable<Response<ApiResponse<UploadToken>>> getUploadToken(@Body Map<String, Object> map);

    @POST("getFileInfo")
    Observable<Response<ApiResponse<FileInfoEntity>>> getFileInfo(@Body Map<String, Object> map);

    /**
     * When the reply has no data field, Gson leaves it null, so callers get null rather than an
     * empty list.
     */
    @GET("allCompany")
    Observable<Response<ApiResponse<List<UserCompany>>>> allCompany();

    /**
     * All ints are always sent; appointTeacher(5, 1, 20, null, null) requests
     * appointTeacher?appointId=5&page=1&rows=20, leaving out date and name.
     */
    @GET("appointTeacher")
    Observable<Response<ApiResponse<AppointTeaEntity>>> appointTeacher(@Query("appointId") int appointId, @Query("page") int page, @Query("rows") int rows, @Query("date") String date, @Query("name") String name);

    @GET("appointTeacherTime")
    Observable<Response<ApiResponse<List<AppointTeaFreetTime>>>> appointTeacherTime(@Query("appointId") int appointId, @Query("userid") int userid, @Query("date") String date);

    /**
     * appointId travels in the URL and the map in the body; data typed Object arrives as generic
     * maps, lists, strings or doubles.
     */
    @POST("apoint")
    Observable<Response<ApiResponse<Object>>> apoint(@Query("appointId") int appointId, @Body Map<String, Object> map);

    @GET("appointTeacherDetail")
    Observable<Response<ApiResponse<AppointTeaDetail>>> appointTeacherDetail(@Query("appointId") int appointId, @Query("userid") int userid);

    @GET("getAppoint")
    Observable<Response<ApiResponse<AppointEntity>>> getAppoint(@Query("page") int page, @Query("rows") int rows, @Query("state") int state);

    /**
     * appointId is a primitive int, so it is always in the query; 0 is sent as appointId=0.
     */
    @GET("getAppointDetail")
    Observable<Response<ApiResponse<AppointItemEntity>>> getAppointDetail(@Query("appointId") int appointId);

    @GET("cancelAppoint")
    Observable<Response<ApiResponse<Object>>> cancelAppoint(@Query("appointId") int appointId, @Query("id") int id);

    /**
     * Replies with a list of playback entries for the serial; a null serial is dropped from the
     * URL rather than sent empty.
     */
    @GET("joinPlaybackRoom")
    Observable<Response<ApiResponse<List<JoinPlaybackRoomEntity>>>> joinPlaybackRoom(@Query("serial") String serial);

    /**
     * With raw ApiResponse, Gson reads data as plain JSON values, so any number inside arrives as
     * a double.
     */
    @GET("activeRecord")
    Observable<Response<ApiResponse>> activeRecord(@Query("serial") String serial, @Query("name") String name);

    @GET("serverInfo")
    Observable<Response<ApiResponse<ServerInfo>>> serverInfo(@Query("platform") String platform);

    /**
     * The map goes in the body and emailDes in the URL; a null emailDes is dropped from the query.
     */
    @POST("smsUnlogin")
    Observable<Response<ApiResponse>> smsUnlogin(@Body Map<String, Object> map, @Query("emailDes") String emailDes);

    /**
     * A GET whose type int is always in the query, even when 0.
     */
    @GET("smsLogined")
    Observable<Response<ApiResponse>> smsLogined(@Query("type") int type, @Query("emailDes") String emailDes);

    @POST("checkMobile")
    Observable<Response<ApiResponse>> checkMobile(@Body Map<String, Object> map);

    @POST("updateMobileOrEmail")
    Observable<Response<ApiResponse>> updateMobileOrEmail(@Body Map<String, Object> map);

    @POST("bind")
    Observable<Response<ApiResponse>> bind(@Body Map<String, Object> map);

    @POST("unbind")
    Observable<Response<ApiResponse>> unbind(@Body Map<String, Object> map);

    @POST("verify")
    Observable<Response<ApiResponse>> verify(@Body Map<String, Object> map);

    /**
     * The interceptor only adds Authorization when a token is already saved, so a first login goes
     * out without one.
     */
    @POST("login")
    Observable<Response<ApiResponse<LoginEntity>>> login(@Body Map<String, Object> map);

    /**
     * Same reply type as resetPwd; the two differ only in path.
     */
    @POST("updatePwd")
    Observable<Response<ApiResponse<UpdatePwdEntity>>> updatePwd(@Body Map<String, Object> map);

    @POST("resetPwd")
    Observable<Response<ApiResponse<UpdatePwdEntity>>> resetPwd(@Body Map<String, Object> map);

    /**
     * POST with no body or parameters; the server can tell the session only from the Authorization
     * header.
     */
    @POST("logout")
    Observable<Response<ApiResponse<Object>>> logout();

    @POST("changeLoginIdentity")
    Observable<Response<ApiResponse<UserIdentityEntity>>> changeLoginIdentity(@Body Map<String, Object> map);

    @GET("countrycode")
    Observable<Response<ApiResponse<List<CountryAreaEntity>>>> countrycode();

    @POST("changeLanguage")
    Observable<Response<ApiResponse>> changeLanguage(@Body Map<String, Object> map);

    /**
     * Body values are Strings, so Gson writes every field as a JSON string; numbers must be
     * converted by the caller.
     */
    @POST("saveUserInfo")
    Observable<Response<ApiResponse<String>>> saveUserInfo(@Body Map<String, String> map);

    @POST("requestSuggestion")
    Observable<Response<ApiResponse<String>>> requestSuggestion(@Body Map<String, Object> map);

    /**
     * No parameters: whose information returns depends solely on the Authorization header.
     */
    @GET("getUserInfo")
    Observable<Response<ApiResponse<UserInfoEntity>>> getUserInfo();

    @GET("getUserExtInfo")
    Observable<Response<ApiResponse<UserExtInfoEntity>>> getUserExtInfo();

    /**
     * Retrofit returns ResponseBody unconverted, and BaseSubscriber passes any 2xx reply with a
     * body straight to onSuccess; the body is a stream the caller must read and close.
     */
    @GET("getQRCodeUrl")
    Observable<Response<ResponseBody>> getQRCodeUrl(@Query("token") String token, @Query("time") String time);

    /**
     * Both strings are sent as given; a null version or platform is omitted from the URL.
     */
    @GET("sysversion")
    Observable<Response<ApiResponse<SysVersionEntity>>> sysversion(@Query("platform") String platform, @Query("version") String version);

    @POST("createCompany")
    Observable<Response<ApiResponse>> createCompany(@Body Map<String, Object> map);

    @GET("getMoneyList")
    Observable<Response<ApiResponse<List<MoneyInfoEntity>>>> getMoneyList();

    @POST("getOderPayInfo")
    Observable<Response<ApiResponse<MyOrderDetailEntity>>> getOderPayInfo(@Body Map<String, Object> map);

    /**
     * A fetch sent as POST, so its filters travel in the JSON body rather than the URL.
     */
    @POST("getUserOrder")
    Observable<Response<ApiResponse<MyOrderEntity>>> getUserOrder(@Body Map<String, Object> map);

    @POST("getUserConsume")
    Observable<Response<ApiResponse<MyLessonEntity>>> getUserConsume(@Body Map<String, Object> map);

    /**
     * orderId rides in the URL, the map in the JSON body.
     */
    @POST("getUserConsumeDetail")
    Observable<Response<ApiResponse<MyLessonDetailEntity>>> getUserConsumeDetail(@Query("orderId") String orderId, @Body Map<String, Object> map);

    @GET("getCourseBelongList")
    Observable<Response<ApiResponse<List<CourseBelongInfoEntity>>>> getCourseBelongList(@Query("state") int state);

    @GET("getClassTemplate")
    Observable<Response<ApiResponse<List<ClassTemplate>>>> getClassTemplate();

    @POST("createClass")
    Observable<Response<ApiResponse<ClassInfo>>> createClass(@Body Map<String, Object> map);

    /**
     * The id picks the class in the URL; the map goes as the JSON body.
     */
    @POST("updateClass")
    Observable<Response<ApiResponse>> updateClass(@Query("id") String id, @Body Map<String, Object> map);

    @GET("deleteClass")
    Observable<Response<ApiResponse>> deleteClass(@Query("serial") String serial);

    @GET("getCourseDetail")
    Observable<Response<ApiResponse<CourseDetailInfoEntity>>> getCourseDetail(@Query("serial") String serial);

    /**
     * getCourseDetailByPage("abc", 2, 10) sends serial=abc&page=2&rows=10; paging bounds are the
     * server's, nothing here checks them.
     */
    @GET("getCourseDetailByPage")
    Observable<Response<ApiResponse<LessonInfoByPageEntity>>> getCourseDetailByPage(@Query("serial") String serial, @Query("page") int page, @Query("rows") int rows);

    @GET("getCourseMaterialByPage")
    Observable<Response<ApiResponse<ResourseByPageEntity>>> getCourseMaterialByPage(@Query("serial") String serial, @Query("page") int page, @Query("rows") int rows);

    @POST("onBindCourse")
    Observable<Response<ApiResponse>> onBindCourse(@Query("courseId") int courseId, @Body Map<String, Object> map);

    @GET("lessonfiles")
    Observable<Response<ApiResponse<List<LessonFilesEntity>>>> lessonfiles(@Query("serial") String serial);

    @POST("getCourseList")
    Observable<Response<ApiResponse<CourseListEntity>>> getCourseList(@Body Map<String, Object> map);

    /**
     * data is a JSON array of plain strings, parsed without further typing.
     */
    @GET("getCourseDateList")
    Observable<Response<ApiResponse<List<String>>>> getCourseDateList();

    @GET("getCourse")
    Observable<Response<ApiResponse<List<CourseEntity>>>> getCourse();

    @GET("getSchedule")
    Observable<Response<ApiResponse<MycourseEntity>>> getSchedule();

    /**
     * getLessonDetail("abc") requests getLessonDetail?serial=abc under the base URL.
     */
    @GET("getLessonDetail")
    Observable<Response<ApiResponse<LessonInfoEntity>>> getLessonDetail(@Query("serial") String serial);

    @POST("getLessonStuList")
    Observable<Response<ApiResponse<LessonStuEntity>>> getLessonStuList(@Query("serial") String serial, @Body Map<String, Object> map);

    @POST("deleteStudent")
    Observable<Response<ApiResponse>> deleteStudent(@Query("serial") String serial, @Body Map<String, Object> map);

    @GET("getLessonReport")
    Observable<Response<ApiResponse<LessonReportEntity>>> getLessonReport(@Query("serial") String serial);

    @POST("getStudentList")
    Observable<Response<ApiResponse<StudentAllEntity>>> getStudentList(@Body Map<String, Object> map);

    @POST("getDealList")
    Observable<Response<ApiResponse<DealBeanEntity>>> getDealList(@Body Map<String, Object> map);

    @POST("toDeal")
    Observable<Response<ApiResponse>> toDeal(@Body Map<String, Object> map);

    @POST("notice")
    Observable<Response<ApiResponse<NoticeEntity>>> notice(@Body Map<String, Object> map);

    @POST("readnotice")
    Observable<Response<ApiResponse<Object>>> readnotice(@Body Map<String, Object> map);

    /**
     * Gson parses each value as Integer; a non-integer value fails conversion, which arrives
     * through onError and becomes onFailure with code -1.
     */
    @GET("unreadNotice")
    Observable<Response<ApiResponse<Map<String, Integer>>>> unreadNotice();

    @POST("vacateList")
    Observable<Response<ApiResponse<VacateEntity>>> vacateList(@Body Map<String, Object> map);

    @GET("vacateCourse")
    Observable<Response<ApiResponse<List<VacateCourseEntity>>>> vacateCourse();

    /**
     * courseId is a String here, while onBindCourse takes an int courseId; each is written into
     * the query as given.
     */
    @POST("vacateLesson")
    Observable<Response<ApiResponse<List<VacateLessonInfo>>>> vacateLesson(@Query("courseId") String courseId, @Body Map<String, Object> map);

    @GET("vacateDetail")
    Observable<Response<ApiResponse<VacateInfoEntity>>> vacateDetail(@Query("id") String id);

    @GET("getLeaveLessonInfo")
    Observable<Response<ApiResponse<VacateDetailEntity>>> getLeaveLessonInfo(@Query("id") String id);

    @POST("leaveByLesson")
    Observable<Response<ApiResponse<Object>>> leaveByLesson(@Query("id") String id, @Body Map<String, Object> map);

    @POST("vacate")
    Observable<Response<ApiResponse<Object>>> vacate(@Body Map<String, Object> map);

    @POST("getMyCloudDisk")
    Observable<Response<ApiResponse<NetworkDiskEntity>>> getMyCloudDisk(@Body Map<String, Object> map);

    @POST("resource")
    Observable<Response<ApiResponse<NetworkDiskEntity>>> resource(@Body Map<String, Object> map);

    /**
     * submitWay is an int always present in the query; the same parameter goes with onDelFiles.
     */
    @POST("onCreateFiles")
    Observable<Response<ApiResponse<Object>>> onCreateFiles(@Query("submitWay") int submitWay, @Body Map<String, Object> map);

    @POST("onDelFiles")
    Observable<Response<ApiResponse<Object>>> onDelFiles(@Query("submitWay") int submitWay, @Body Map<String, Object> map);

    @GET("getUploadFileMaxSize")
    Observable<Response<ApiResponse<UploadFileMaxSizeEntity>>> getUploadFileMaxSize(@Query("companyId") int companyId);

    /**
     * companyId goes in the URL as an int and the map in the JSON body.
     */
    @POST("uploadCloudFiles")
    Observable<Response<ApiResponse<Object>>> uploadCloudFiles(@Query("companyId") int companyId, @Body Map<String, Object> map);

    @GET("getHomeworkTeacherDetails")
    Observable<Response<ApiResponse<HomeworkTeacherDetailEntity>>> getHomeworkTeacherDetails(@Query("homeworkId") String homeworkId);

    /**
     * data parses as a String; a JSON object there would fail conversion and surface through
     * onError.
     */
    @GET("deleteHomework")
    Observable<Response<ApiResponse<String>>> deleteHomework(@Query("id") String id);

    /**
     * Parses into HomeworkStudentDetailEntity, the type getHomeworkStudentDetails also returns,
     * with the student chosen by studentId.
     */
    @GET("getHomeworkTeacherDetailsV3")
    Observable<Response<ApiResponse<HomeworkStudentDetailEntity>>> getHomeworkTeacherDetailsV3(@Query("homeworkId") String homeworkId, @Query("studentId") String studentId);

    @GET("deleteRemarkV3")
    Observable<Response<ApiResponse>> deleteRemarkV3(@Query("recordId") String recordId);

    /**
     * Same parameters and reply as homeworkremark below; only the path differs.
     */
    @POST("homeworkRemarkV3")
    Observable<Response<ApiResponse>> homeworkRemarkV3(@Query("homeworkId") String homeworkId, @Body Map<String, Object> map);

    @POST("homeworkremark")
    Observable<Response<ApiResponse>> homeworkremark(@Query("homeworkId") String homeworkId, @Body Map<String, Object> map);

    @GET("usefulExpressions2")
    Observable<Response<ApiResponse<List<ShortcutEntity>>>> usefulExpressions2(@Query("homeworkId") String homeworkId);

    @GET("homeworkShare")
    Observable<Response<ApiResponse<ShareEntity>>> homeworkShare(@Query("id") String id);

    @POST("publishHomework")
    Observable<Response<ApiResponse<Object>>> publishHomework(@Body Map<String, Object> map);

    @GET("getHomeworkStudentDetails")
    Observable<Response<ApiResponse<HomeworkStudentDetailEntity>>> getHomeworkStudentDetails(@Query("homeworkId") String homeworkId);

    @POST("submitHomework")
    Observable<Response<ApiResponse>> submitHomework(@Query("homeworkId") String homeworkId, @Body Map<String, Object> map);

    @GET("rollbackHomework")
    Observable<Response<ApiResponse>> rollbackHomework(@Query("homeworkId") String homeworkId);

    /**
     * Three int flags always sent: ("7", 1, 0, 1) yields
     * courseId=7&showRemark=1&showAttendance=0&showAll=1.
     */
    @GET("getRemarkStudents2")
    Observable<Response<ApiResponse<List<RemarkStudentEntity>>>> getRemarkStudents2(@Query("courseId") String courseId, @Query("showRemark") int showRemark, @Query("showAttendance") int showAttendance, @Query("showAll") int showAll);

    /**
     * Items parse into the nested RemarkConfig2 type of LessonInfoEntity.
     */
    @GET("getRemarkConfig")
    Observable<Response<ApiResponse<List<LessonInfoEntity.RemarkConfig2>>>> getRemarkConfig(@Query("courseId") String courseId);

    @GET("getRemarkDetails")
    Observable<Response<ApiResponse<List<TeacherRemarkEntity>>>> getRemarkDetails(@Query("courseId") String courseId, @Query("studentId") String studentId);

    @POST("commitRemark")
    Observable<Response<ApiResponse>> commitRemark(@Query("courseId") String courseId, @Body Map<String, Object> map);

    /**
     * Both ids ride in the query of a GET; a null remarkId is dropped.
     */
    @GET("deleteRemark")
    Observable<Response<ApiResponse>> deleteRemark(@Query("courseId") String courseId, @Query("remarkId") String remarkId);
}
