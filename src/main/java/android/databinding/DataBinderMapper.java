/*
 * Maps between layout resource ids, view tags and binding-variable ids so that views can be
 * wrapped in their binding classes. A tag read from an inflated root, such as
 * "layout/activity_login_0", goes through getLayoutId to get a layout id. That id then goes
 * through getDataBinder to reach the static bind of the matching binding class. Both lookups fall
 * back to a not-found value, 0 for an unknown tag and null for an unknown layout, so callers must
 * check what they get back. convertBrIdToString turns a numeric variable id back into its name
 * through a fixed table, and the class holds no mutable state.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 18;
  public DataBinderMapper() {
  }
  /**
   * Each case hands the root view and the component to one binding class's bind, which builds the
   * binding for that layout. The switch compiles only because every R.layout value used here is a
   * compile-time constant int. A layoutId with no case falls through to return null, and that
   * includes 0, which getLayoutId returns for an unknown tag.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
                case  com.ellara.boomerang.R.layout.activity_download: {
                      return com.ellara.boomerang.databinding.ActivityDownloadBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.activity_filters: {
                      return com.ellara.boomerang.databinding.ActivityFiltersBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.activity_forgot_password: {
                      return com.ellara.boomerang.databinding.ActivityForgotPasswordBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.activity_login: {
                      return com.ellara.boomerang.databinding.ActivityLoginBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.activity_main: {
                      return com.ellara.boomerang.databinding.ActivityMainBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.activity_registration: {
                      return com.ellara.boomerang.databinding.ActivityRegistrationBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.activity_settings: {
                      return com.ellara.boomerang.databinding.ActivitySettingsBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.activity_share: {
                      return com.ellara.boomerang.databinding.ActivityShareBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.activity_trim: {
                      return com.ellara.boomerang.databinding.ActivityTrimBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.activity_upload: {
                      return com.ellara.boomerang.databinding.ActivityUploadBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.comment_fragment: {
                      return com.ellara.boomerang.databinding.CommentFragmentBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.comments_holder: {
                      return com.ellara.boomerang.databinding.CommentsHolderBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.fragment_main: {
                      return com.ellara.boomerang.databinding.FragmentMainBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.fragment_newsfeed: {
                      return com.ellara.boomerang.databinding.FragmentNewsfeedBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.fragment_profile: {
                      return com.ellara.boomerang.databinding.FragmentProfileBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.fragment_recoil: {
                      return com.ellara.boomerang.databinding.FragmentRecoilBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.fragment_video_preview: {
                      return com.ellara.boomerang.databinding.FragmentVideoPreviewBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.home_tutorial: {
                      return com.ellara.boomerang.databinding.HomeTutorialBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.newsfeed_tutorials: {
                      return com.ellara.boomerang.databinding.NewsfeedTutorialsBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.profile_tutorial: {
                      return com.ellara.boomerang.databinding.ProfileTutorialBinding.bind(view, bindingComponent);
        }
                case  com.ellara.boomerang.R.layout.single_card: {
                      return com.ellara.boomerang.databinding.SingleCardBinding.bind(view, bindingComponent);
        }
            }
    return null;
  }
  /**
   * Returns null for any views array and any layout id, so the multi-root form yields no binding
   * for these layouts.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  /**
   * Turns a root view's tag back into its layout id. Example: "layout/single_card_0" hashes to the
   * constant in its case, equals confirms the text, and R.layout.single_card is returned.
   */
  int getLayoutId(String tag) {
    // A view without a tag maps to no layout, and 0 is the same not-found value returned at the
    // end of the method.
    if (tag == null) {
      return 0;
    }
    // Switching on the hash narrows the tag to at most one case, since Java case labels are
    // distinct, and equals inside that case confirms it. A different string that happens to share
    // the hash fails equals, breaks out of the switch and ends at return 0.
    final int code = tag.hashCode();
    switch(code) {
            case -237232145: {
                // Matching is exact and case-sensitive, so "layout/activity_login" without the
                // "_0" suffix, or with different casing, returns 0.
                if(tag.equals("layout/activity_login_0")) {
                  return com.ellara.boomerang.R.layout.activity_login;
                }
                break;
            }
            case -415786017: {
                if(tag.equals("layout/activity_settings_0")) {
                  return com.ellara.boomerang.R.layout.activity_settings;
                }
                break;
            }
            case 639856030: {
                if(tag.equals("layout/activity_trim_0")) {
                  return com.ellara.boomerang.R.layout.activity_trim;
                }
                break;
            }
            case -1894863709: {
                if(tag.equals("layout/comments_holder_0")) {
                  return com.ellara.boomerang.R.layout.comments_holder;
                }
                break;
            }
            case 715476157: {
                if(tag.equals("layout/newsfeed_tutorials_0")) {
                  return com.ellara.boomerang.R.layout.newsfeed_tutorials;
                }
                break;
            }
            case -1805004277: {
                if(tag.equals("layout/fragment_video_preview_0")) {
                  return com.ellara.boomerang.R.layout.fragment_video_preview;
                }
                break;
            }
            case 946522227: {
                if(tag.equals("layout/single_card_0")) {
                  return com.ellara.boomerang.R.layout.single_card;
                }
                break;
            }
            case 776971517: {
                if(tag.equals("layout/activity_upload_0")) {
                  return com.ellara.boomerang.R.layout.activity_upload;
                }
                break;
            }
            case 1775435517: {
                if(tag.equals("layout/activity_forgot_password_0")) {
                  return com.ellara.boomerang.R.layout.activity_forgot_password;
                }
                break;
            }
            case -2111708442: {
                if(tag.equals("layout/comment_fragment_0")) {
                  return com.ellara.boomerang.R.layout.comment_fragment;
                }
                break;
            }
            case 1627267844: {
                if(tag.equals("layout/activity_download_0")) {
                  return com.ellara.boomerang.R.layout.activity_download;
                }
                break;
            }
            case 1185193333: {
                if(tag.equals("layout/activity_registration_0")) {
                  return com.ellara.boomerang.R.layout.activity_registration;
                }
                break;
            }
            case -2095126006: {
                if(tag.equals("layout/home_tutorial_0")) {
                  return com.ellara.boomerang.R.layout.home_tutorial;
                }
                break;
            }
            case 2052055372: {
                if(tag.equals("layout/fragment_newsfeed_0")) {
                  return com.ellara.boomerang.R.layout.fragment_newsfeed;
                }
                break;
            }
            case 490833601: {
                if(tag.equals("layout/activity_filters_0")) {
                  return com.ellara.boomerang.R.layout.activity_filters;
                }
                break;
            }
            case 423753077: {
                if(tag.equals("layout/activity_main_0")) {
                  return com.ellara.boomerang.R.layout.activity_main;
                }
                break;
            }
            case -985887980: {
                if(tag.equals("layout/fragment_main_0")) {
                  return com.ellara.boomerang.R.layout.fragment_main;
                }
                break;
            }
            case 1932030698: {
                if(tag.equals("layout/profile_tutorial_0")) {
                  return com.ellara.boomerang.R.layout.profile_tutorial;
                }
                break;
            }
            case 958095325: {
                if(tag.equals("layout/fragment_recoil_0")) {
                  return com.ellara.boomerang.R.layout.fragment_recoil;
                }
                break;
            }
            case 1940278000: {
                if(tag.equals("layout/fragment_profile_0")) {
                  return com.ellara.boomerang.R.layout.fragment_profile;
                }
                break;
            }
            case 1474640613: {
                if(tag.equals("layout/activity_share_0")) {
                  return com.ellara.boomerang.R.layout.activity_share;
                }
                break;
            }
    }
    // Reached for any tag that no case accepts, whether it failed on the hash or on the text.
    return 0;
  }
  /**
   * Looks up a binding-variable id in sKeys by index. Example: 2 gives "click" and 0 gives "_all".
   * Both 4 and -1 fail the bounds check and give null, because the table has four entries.
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
        return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * The table sits in a nested holder class, so it is initialized only when convertBrIdToString
   * first touches it.
   */
  private static class InnerBrLookup {
    /**
     * Position i holds the name for id i, so inserting or reordering entries shifts every id after
     * that point.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"ads"
      ,"click"
      ,"item"
    };
  }
}
