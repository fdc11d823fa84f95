/*
 * A Retrofit interface for the manager backend. Every call returns an RxJava Observable. login
 * returns the Session, and every other call carries a session id under the key "sessionID". The
 * calls cover browsing (accounts, then publications, issues and issue versions) and collaboration:
 * workspace tags, page status and the review, approve and revoke steps, page notes, and
 * attachments. GET calls send their values as query parameters, and POST calls send them as
 * form-encoded fields.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.app.purple.connect.manager.model.Account;
import com.raltalor.purple.android.app.purple.connect.manager.model.Issue;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueVersion;
import com.raltalor.purple.android.app.purple.connect.manager.model.Publication;
import com.raltalor.purple.android.app.purple.connect.manager.model.Session;
import com.raltalor.purple.android.app.purple.connect.manager.model.Workspace;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ManagerBackendAPI {

    /**
     * The credentials and the permanent flag are posted as form fields; the reply is parsed into a
     * Session.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Observable<Session> login(@Field("email") final String email, @Field("password") final String password, @Field("permanent") final boolean permanent);

    @GET("account/list")
    Observable<List<Account>> getAccounts(@Query("sessionID") final String sessionId);

    /**
     * The account is passed under the key "id".
     */
    @GET("account/publications")
    Observable<List<Publication>> getPublicationsForAccount(@Query("sessionID") final String sessionId, @Query("id") final String accountId);

    /**
     * The issue list is keyed by publication; the later issue-level calls take one of these issue
     * ids.
     */
    @GET("publication/listissues")
    Observable<List<Issue>> getIssues(@Query("sessionID") final String sessionId, @Query("publicationId") final String publicationId);

    /**
     * The parameter key here is "issueId", while the collaboration calls use "issueID"; each key
     * must match its endpoint exactly.
     */
    @GET("issue/listversions")
    Observable<List<IssueVersion>> getIssueVersions(@Query("sessionID") final String sessionId, @Query("issueId") final String issueId);

    /**
     * Returns the workspace of an issue, read from the collaboration tags endpoint.
     */
    @GET("collaboration/tags/list")
    Observable<Workspace> getIssueWorkspace(@Query("sessionID") final String sessionId, @Query("issueID") final String issueId);

    /**
     * The page is addressed by its id within the issue; the result is left as an untyped Object.
     */
    @GET("collaboration/model/status")
    Observable<Object> getWorkspacePage(@Query("sessionID") final String sessionId, @Query("issueID") final String issueId, @Query("id") final String pageId);

    /**
     * The review, approve and revoke calls all post the same three fields and address a page by
     * issue and page id.
     */
    @FormUrlEncoded
    @POST("collaboration/model/forreview")
    Observable<Object> workspacePageForReview(@Field("sessionID") final String sessionId, @Field("issueID") final String issueId, @Field("id") final String pageId);

    @FormUrlEncoded
    @POST("collaboration/model/approve")
    Observable<Object> approveWorkspacePage(@Field("sessionID") final String sessionId, @Field("issueID") final String issueId, @Field("id") final String pageId);

    @FormUrlEncoded
    @POST("collaboration/model/revoke")
    Observable<Object> revokeWorkspacePage(@Field("sessionID") final String sessionId, @Field("issueID") final String issueId, @Field("id") final String pageId);

    /**
     * The thread is sent as "parentId", and the reference narrows the notes to one target.
     */
    @GET("collaboration/notes/list")
    Observable<List<Object>> getPageNotes(@Query("sessionID") final String sessionId, @Query("issueID") final String issueId, @Query("parentId") final String threadId, @Query("reference") final String reference);

    /**
     * A new note is posted with its content under the same parentId and reference keys that the
     * list call uses.
     */
    @FormUrlEncoded
    @POST("collaboration/notes/create")
    Observable<Object> createNewPageNote(@Field("sessionID") final String sessionId, @Field("issueID") final String issueId, @Field("content") final String content, @Field("parentId") final String threadId, @Field("reference") final String reference);

    /**
     * An existing note is addressed by its id; its content and reference are sent again with it.
     */
    @FormUrlEncoded
    @POST("collaboration/notes/update")
    Observable<Object> updatePageNote(@Field("sessionID") final String sessionId, @Field("issueID") final String issueID, @Field("id") final String id, @Field("content") final String content, @Field("reference") final String reference);

    /**
     * Typed as a Response without a body, so no body is parsed into an object.
     */
    @FormUrlEncoded
    @POST("collaboration/notes/delete")
    Observable<Response<Void>> deleteNote(@Field("sessionID") final String sessionId, @Field("issueID") final String issueID, @Field("id") final String id);

    /**
     * Attachments are listed per reference within an issue.
     */
    @GET("collaboration/attachments/list")
    Observable<List<Object>> getPageAttachments(@Query("sessionID") final String sessionId, @Query("issueID") final String issueId, @Query("reference") final String reference);

    /**
     * An attachment is addressed by reference plus file name. Like deleteNote, the reply is a
     * Response with no body.
     */
    @FormUrlEncoded
    @POST("collaboration/attachments/delete")
    Observable<Response<Void>> deleteAttachment(@Field("sessionID") final String sessionId, @Field("issueID") final String issueId, @Field("reference") final String reference, @Field("name") final String attachmentFilename);

    /**
     * The raw file body, unparsed. The attachment is addressed by reference plus file name, and the file
     * name is sent under the key "name".
     */
    @GET("collaboration/attachments/download")
    Observable<Response<ResponseBody>> viewAttachment(@Query("sessionID") final String sessionId, @Query("issueID") final String issueId, @Query("reference") final String reference, @Query("name") final String filename);
}
