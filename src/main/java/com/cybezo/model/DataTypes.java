package com.cybezo.model;

import com.cybezo.model.department.Department;
import com.cybezo.model.department.DepartmentSearch;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.process.review.TinyFileItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.UserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The answers of the service's requests.
 */
public class DataTypes {

    public static class LoginResponse {
        public boolean success;
        public String auth_token;
        public String refresh_token;
        public UserInfo user;
    }

    public static class EnterpriseHostResponse {
        public String host;
    }

    public static class InviteLinkResponse implements Serializable {
        public InviteLink invite_link;

        /** The link to share: the service's base URL and the code. */
        public String getInviteLink(String baseUrl) {
            return baseUrl + invite_link.code;
        }

        /** The code that joins the enterprise, valid until due_time (seconds since 1970). */
        public static class InviteLink implements Serializable {
            public String code;
            public long due_time;
        }
    }

    /** A folder's items: its sub-folders and its files. */
    public static class FolderChildrenResponse {
        public List<FolderItem> folders;
        public List<FileItem> files;
    }

    /** A page of the files and folders that a search found, and the search's uuid for its logs. */
    public static class SearchResultBundle implements ISearchResult {
        public String keywords;
        public String uuid;
        public List<SearchItem> items;
        public int page_number;
        public int page_count;

        @Override
        public List<SearchItem> getResultList() {
            return items;
        }

        @Override
        public int pageNumber() {
            return page_number;
        }

        @Override
        public int pageCount() {
            return page_count;
        }
    }

    /** The departments that a search found. */
    public static class DepartmentSearchBundle {
        public List<DepartmentSearch> departments;
    }

    /** Colleagues with departments and groups: an enterprise's, an item's collaborators or a search's. */
    public static class ContactsItemBundle {
        public List<Contact> contacts;
        public List<Department> departments;
        public List<Group> groups;
    }

    /** The groups of the user's enterprise. */
    public static class GroupListResponse {
        public List<Group> groups;
    }

    /** The answer of an upload or a copy: the file, and whether it is a new version of a file of that name. */
    public static class UploadFileResponse {
        public FileItem file;
        public boolean new_version;
    }

    /** A file's comments, oldest first. */
    public static class CommentItemBundle {
        public List<Comment> comments;
    }

    /** The answer of a request that tells only whether it succeeded. */
    public static class SimpleResponse {
        public boolean success;
    }

    /** A preview the service makes of a file version; why it failed, when it did. */
    public static class Representation {
        public String representation_fail_reason;
    }

    /** Where a preview stands: its source is being downloaded and prepared. */
    public enum Repertation_Status {
        generating_downloaded
    }

    /** A share's link: the code in its URL, the item it shows and the title of its page. */
    public static class SharedLink implements Serializable {
        public String code;
        public String customized_page_title;
        public BaseItem item;

        /** The link's URL on the host (scheme://name:port). */
        public String getUrl(String host) {
            return host + "/s/" + code;
        }
    }

    /** A collection, as loaded by its id. */
    public static class CollectionProcessResponse {
        public CollectionProcess process;
    }

    /** The answer of collecting files into a collection: the items it made. */
    public static class CollectionUploadResponse {
        public List<CollectionItem> process_items;
    }

    /** An actor of a collection with the items the actor put there. */
    public static class ActorWithItems implements Serializable {
        public ProcessActor actor;
        public List<CollectionItem> process_items;

        public ProcessActor getCollectionActor() {
            return actor;
        }
    }

    /** A collection's actors, and those of them still to upload. */
    public static class CollectionActorsResponse {
        public List<ProcessActor> actors;
        public List<ProcessActor> pending_actors;
    }

    /** Actors of a collection with their items. */
    public static class ActorItemsResponse {
        public List<ActorWithItems> actor_items;
    }

    public static class InitiateCollectionResponse {
        public CollectionProcess process;
    }

    /** The collection after its actors changed, and the actors added and taken away. */
    public static class EditCollectionResponse {
        public List<ProcessActor> add_actors;
        public List<ProcessActor> delete_actors;
        public CollectionProcess process;
    }

    /** The share after its readers changed, and the readers added and taken away. */
    public static class EditShareProcessResponse {
        public List<ProcessActor> add_actors;
        public List<ProcessActor> delete_actors;
        public ShareProcess process;
    }

    public static class ShareProcessInfoResponse {
        public ShareProcess process;
    }

    /** The user's shares of an item, open and closed. */
    public static class ShareProcessesResponse {
        public List<ShareProcess> processes;
    }

    /** The current versions of files. */
    public static class FileVersionsResponse {
        public List<TinyFileItem> files;
    }
}
