/*
 * Maps layout resource ids to data-binding classes for this app's layouts. A static
 * SparseIntArray, filled once in the static initializer, turns each R.layout id into a private
 * code from 1 to 29. getDataBinder looks that code up, requires the view's tag to be the layout's
 * expected "layout/<name>_0" string, and builds the matching binding around the view. Ids missing
 * from the table give null, but a known id whose view has a missing or wrong tag throws.
 * collectDependencies names one further mapper, the data-binding library's base-adapters mapper.
 */
package com.daltevik.pdfsign;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daltevik.fastsign.R;

import ui.binding.PasswordDialogBindingImpl;
import ui.binding.SignatureSelectionItemBindingImpl;
import ui.binding.FragmentContainerBindingImpl;
import ui.binding.ProcessingViewBindingImpl;
import ui.binding.SignatureSelectionPopupBindingImpl;
import ui.binding.AddPdfSelectorDialogBindingImpl;
import ui.binding.RecentItemBindingImpl;
import ui.binding.TextFieldBindingImpl;
import ui.binding.PenSettingsBindingImpl;
import ui.binding.RecentsFragmentBindingImpl;
import ui.binding.CreatePdfActivityBindingImpl;
import ui.binding.RenameDialogBindingImpl;
import ui.binding.CustomProgressDialogBindingImpl;
import ui.binding.DetailsItemBindingImpl;
import ui.binding.DocumentDetailsFragmentBindingImpl;
import ui.binding.SaveConfirmationDialogBindingImpl;
import ui.binding.DrawItemBaseBindingImpl;
import ui.binding.ScalePreviewBindingImpl;
import ui.binding.EditPageFragmentBindingImpl;
import ui.binding.ScanActivityBindingImpl;
import ui.binding.EditorToolbarBindingImpl;
import ui.binding.ScanPageItemBindingImpl;
import ui.binding.InputDialogBindingImpl;
import ui.binding.ScanPreviewItemBindingImpl;
import ui.binding.MainToolbarBindingImpl;
import ui.binding.SelectionPageDialogItemLayoutBinding;
import ui.binding.NameConfirmationDialogLayoutBinding;
import ui.binding.SignatureDrawMainBinding;
import ui.binding.PageItemLayoutBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Methods read only the static INTERNAL_LAYOUT_ID_LOOKUP and keep no per-instance or per-call
 * state, so one instance can serve every layout in the table.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Codes start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not hold;
   * getDataBinder uses that 0 to tell an unknown layout apart from activity_main.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ADDPDFSELECTORDIALOGLAYOUT = 2;

  private static final int LAYOUT_ADDTEXTDIALOGLAYOUT = 3;

  private static final int LAYOUT_CREATEPDFACTIVITYLAYOUT = 4;

  private static final int LAYOUT_CUSTOMPROGRESSDIALOGLAYOUT = 5;

  private static final int LAYOUT_DOCUMENTDETAILSFRAGMENTLAYOUT = 6;

  private static final int LAYOUT_DRAWITEMBASELAYOUT = 7;

  private static final int LAYOUT_EDITPAGEFRAGMENTLAYOUT = 8;

  private static final int LAYOUT_EDITORTOOLBARLAYOUT = 9;

  private static final int LAYOUT_EXPORTPASSWORDDIALOGLAYOUT = 10;

  private static final int LAYOUT_MAINTOOLBARLAYOUT = 11;

  private static final int LAYOUT_NAMECONFIRMATIONDIALOGLAYOUT = 12;

  private static final int LAYOUT_PAGEITEMLAYOUT = 13;

  private static final int LAYOUT_PASSWORDDIALOGLAYOUT = 14;

  private static final int LAYOUT_PROCESSINGVIEWLAYOUT = 15;

  private static final int LAYOUT_RECENTITEMLAYOUT = 16;

  private static final int LAYOUT_RECENTSFRAGMENTLAYOUT = 17;

  private static final int LAYOUT_RENAMEDIALOGLAYOUT = 18;

  /**
   * The constants follow the alphabetical order of their layout names, and so do the puts and the
   * switch cases. A new layout needs a constant, a put and a case; without the case, getDataBinder
   * returns null for that layout.
   */
  private static final int LAYOUT_RESOLUTIONSELECTIONROWLAYOUT = 19;

  private static final int LAYOUT_SAVECONFIRMATIONDIALOGLAYOUT = 20;

  private static final int LAYOUT_SCALEPREVIEWLAYOUT = 21;

  private static final int LAYOUT_SCANACTIVITYLAYOUT = 22;

  private static final int LAYOUT_SCANPAGEITEMLAYOUT = 23;

  private static final int LAYOUT_SCANNEDPAGEPOPUPLAYOUT = 24;

  private static final int LAYOUT_SELECTIONPAGEDIALOGITEMLAYOUT = 25;

  private static final int LAYOUT_SIGNATUREDRAWMAIN = 26;

  private static final int LAYOUT_SIGNATURESELECTIONITEM = 27;

  private static final int LAYOUT_SIGNATURESELECTIONPOPUPLAYOUT = 28;

  /**
   * The highest code, 29, equals the number of layouts, since the codes run from 1 with no gaps.
   */
  private static final int LAYOUT_TEXTFIELDLAYOUT = 29;

  /**
   * The initial capacity of 29 matches the 29 puts below, so the array fills without growing; it
   * is written only in the static block and is only read after that.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Keys are resource ids from R and values are the small codes above; every value is positive,
    // which the > 0 test in getDataBinder depends on.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_pdf_selector_dialog_layout, LAYOUT_ADDPDFSELECTORDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_text_dialog_layout, LAYOUT_ADDTEXTDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.create_pdf_activity_layout, LAYOUT_CREATEPDFACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_progress_dialog_layout, LAYOUT_CUSTOMPROGRESSDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.document_details_fragment_layout, LAYOUT_DOCUMENTDETAILSFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.draw_item_base_layout, LAYOUT_DRAWITEMBASELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_page_fragment_layout, LAYOUT_EDITPAGEFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.editor_toolbar_layout, LAYOUT_EDITORTOOLBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.export_password_dialog_layout, LAYOUT_EXPORTPASSWORDDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_toolbar_layout, LAYOUT_MAINTOOLBARLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.name_confirmation_dialog_layout, LAYOUT_NAMECONFIRMATIONDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_item_layout, LAYOUT_PAGEITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.password_dialog_layout, LAYOUT_PASSWORDDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.processing_view_layout, LAYOUT_PROCESSINGVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recent_item_layout, LAYOUT_RECENTITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recents_fragment_layout, LAYOUT_RECENTSFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rename_dialog_layout, LAYOUT_RENAMEDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resolution_selection_row_layout, LAYOUT_RESOLUTIONSELECTIONROWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.save_confirmation_dialog_layout, LAYOUT_SAVECONFIRMATIONDIALOGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scale_preview_layout, LAYOUT_SCALEPREVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scan_activity_layout, LAYOUT_SCANACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scan_page_item_layout, LAYOUT_SCANPAGEITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scanned_page_popup_layout, LAYOUT_SCANNEDPAGEPOPUPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selection_page_dialog_item_layout, LAYOUT_SELECTIONPAGEDIALOGITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.signature_draw_main, LAYOUT_SIGNATUREDRAWMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.signature_selection_item, LAYOUT_SIGNATURESELECTIONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.signature_selection_popup_layout, LAYOUT_SIGNATURESELECTIONPOPUPLAYOUT);
    // Each key is put once; putting an existing key again would replace its code.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.text_field_layout, LAYOUT_TEXTFIELDLAYOUT);
  }

  /**
   * Returns a one-element list, sized 1, that holds the base-adapters mapper from the data-binding
   * library.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on every call; nothing is cached here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns a binding for a view inflated from layoutId, or null when the layout is not in the
   * table; throws when the table knows the layout but the view's tag is null or not the expected
   * string.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.page_item_layout looks up to 13 and reaches the page_item_layout case,
    // while an id that was never put gives the default 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only codes 1 to 29 are stored and each has a case below, so inside this block every path
    // either returns a binding or throws.
    if(localizedLayoutId > 0) {
      // The tag is read once here because every case compares against it; view must not be null,
      // since getTag is called on it directly.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout with no tag is an error here, not a fallback to null.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag ending in _0 for its own layout; any other tag throws
      // instead of returning null. Binding class names do not always follow layout names.
      // activity_main uses FragmentContainerBindingImpl and add_text_dialog_layout uses
      // PenSettingsBindingImpl. export_password_dialog_layout uses InputDialogBindingImpl and
      // resolution_selection_row_layout uses DetailsItemBindingImpl. scanned_page_popup_layout
      // uses ScanPreviewItemBindingImpl and text_field_layout uses TextFieldBindingImpl.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // equals is called on the literal, so a tag of any type other than String fails the
          // comparison and reaches the exception below instead of causing a ClassCastException.
          if ("layout/activity_main_0".equals(tag)) {
            // The binding wraps the same view whose tag was checked; each call builds a fresh
            // binding object.
            return new FragmentContainerBindingImpl(bindingComponent, view);
          }
          // The message names the layout and echoes the received tag, which shows which layout the
          // view actually came from.
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDPDFSELECTORDIALOGLAYOUT: {
          if ("layout/add_pdf_selector_dialog_layout_0".equals(tag)) {
            return new AddPdfSelectorDialogBindingImpl(bindingComponent, view);
          }
          // Like every case, this one ends in a return or a throw, so no case falls through into
          // the next.
          throw new IllegalArgumentException("The tag for add_pdf_selector_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDTEXTDIALOGLAYOUT: {
          if ("layout/add_text_dialog_layout_0".equals(tag)) {
            return new PenSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for add_text_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CREATEPDFACTIVITYLAYOUT: {
          if ("layout/create_pdf_activity_layout_0".equals(tag)) {
            return new CreatePdfActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for create_pdf_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CUSTOMPROGRESSDIALOGLAYOUT: {
          if ("layout/custom_progress_dialog_layout_0".equals(tag)) {
            return new CustomProgressDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for custom_progress_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTDETAILSFRAGMENTLAYOUT: {
          if ("layout/document_details_fragment_layout_0".equals(tag)) {
            return new DocumentDetailsFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for document_details_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DRAWITEMBASELAYOUT: {
          if ("layout/draw_item_base_layout_0".equals(tag)) {
            return new DrawItemBaseBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for draw_item_base_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITPAGEFRAGMENTLAYOUT: {
          if ("layout/edit_page_fragment_layout_0".equals(tag)) {
            return new EditPageFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for edit_page_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITORTOOLBARLAYOUT: {
          if ("layout/editor_toolbar_layout_0".equals(tag)) {
            return new EditorToolbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for editor_toolbar_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPORTPASSWORDDIALOGLAYOUT: {
          if ("layout/export_password_dialog_layout_0".equals(tag)) {
            return new InputDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for export_password_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINTOOLBARLAYOUT: {
          if ("layout/main_toolbar_layout_0".equals(tag)) {
            return new MainToolbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_toolbar_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_NAMECONFIRMATIONDIALOGLAYOUT: {
          if ("layout/name_confirmation_dialog_layout_0".equals(tag)) {
            // This case and those for page_item_layout, selection_page_dialog_item_layout and
            // signature_draw_main build classes named without the Impl suffix; the other 25 cases
            // build Impl classes.
            return new NameConfirmationDialogLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for name_confirmation_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PAGEITEMLAYOUT: {
          if ("layout/page_item_layout_0".equals(tag)) {
            return new PageItemLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for page_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PASSWORDDIALOGLAYOUT: {
          // password_dialog_layout and export_password_dialog_layout are separate layouts with
          // separate codes, 14 and 10, and they build different binding classes.
          if ("layout/password_dialog_layout_0".equals(tag)) {
            return new PasswordDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for password_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PROCESSINGVIEWLAYOUT: {
          if ("layout/processing_view_layout_0".equals(tag)) {
            return new ProcessingViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for processing_view_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RECENTITEMLAYOUT: {
          if ("layout/recent_item_layout_0".equals(tag)) {
            return new RecentItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recent_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RECENTSFRAGMENTLAYOUT: {
          // recents_fragment_layout (17) and recent_item_layout (16) differ by one letter, but
          // their tags differ, so a view of one passed with the other's id throws.
          if ("layout/recents_fragment_layout_0".equals(tag)) {
            return new RecentsFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for recents_fragment_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RENAMEDIALOGLAYOUT: {
          if ("layout/rename_dialog_layout_0".equals(tag)) {
            return new RenameDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rename_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_RESOLUTIONSELECTIONROWLAYOUT: {
          if ("layout/resolution_selection_row_layout_0".equals(tag)) {
            return new DetailsItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for resolution_selection_row_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SAVECONFIRMATIONDIALOGLAYOUT: {
          if ("layout/save_confirmation_dialog_layout_0".equals(tag)) {
            return new SaveConfirmationDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for save_confirmation_dialog_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SCALEPREVIEWLAYOUT: {
          if ("layout/scale_preview_layout_0".equals(tag)) {
            return new ScalePreviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for scale_preview_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SCANACTIVITYLAYOUT: {
          if ("layout/scan_activity_layout_0".equals(tag)) {
            return new ScanActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for scan_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SCANPAGEITEMLAYOUT: {
          if ("layout/scan_page_item_layout_0".equals(tag)) {
            return new ScanPageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for scan_page_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SCANNEDPAGEPOPUPLAYOUT: {
          if ("layout/scanned_page_popup_layout_0".equals(tag)) {
            return new ScanPreviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for scanned_page_popup_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTIONPAGEDIALOGITEMLAYOUT: {
          if ("layout/selection_page_dialog_item_layout_0".equals(tag)) {
            return new SelectionPageDialogItemLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for selection_page_dialog_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNATUREDRAWMAIN: {
          // signature_draw_main and signature_selection_item have no _layout suffix, so their tags
          // have none either; each tag literal must follow the layout file name exactly.
          if ("layout/signature_draw_main_0".equals(tag)) {
            return new SignatureDrawMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for signature_draw_main is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNATURESELECTIONITEM: {
          if ("layout/signature_selection_item_0".equals(tag)) {
            return new SignatureSelectionItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for signature_selection_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNATURESELECTIONPOPUPLAYOUT: {
          if ("layout/signature_selection_popup_layout_0".equals(tag)) {
            return new SignatureSelectionPopupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for signature_selection_popup_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTFIELDLAYOUT: {
          if ("layout/text_field_layout_0".equals(tag)) {
            return new TextFieldBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for text_field_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, meaning layoutId was never put into the table.
    return null;
  }

}
