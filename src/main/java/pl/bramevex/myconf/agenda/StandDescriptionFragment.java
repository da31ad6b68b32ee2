/*
 * Shows one exhibition stand, with its logo, name, description, contacts and map, plus a one-tap
 * vote. onCreateView builds the view and starts loadRunnable on a new thread; both loadRunnable
 * and uiHandler are built around this fragment. To vote, showVoteDialog starts QuestionDialog and
 * hands it the broadcast action that VoteReceiver listens for. The receiver then runs VoteTask,
 * which sends a checksummed token to the master servers and updates the rating bar. putPointer
 * draws stand markers on a scaled map image and records their unscaled centres as hotspots.
 */
package pl.bramevex.myconf.agenda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.security.SecureRandom;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.activities.QuestionDialog;
import pl.bramevex.myconf.common.CongressFragment2;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.ViewUtils;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.common.ui.RobotoTextView;
import pl.bramevex.myconf.common.ui.WebViewFormatted;
import pl.bramevex.myconf.exhibition.model.StandInfo;
import pl.bramevex.myconf.shapes.Circle;
import pl.bramevex.myconf.shapes.Rectangle;
import pl.bramevex.myconf.shapes.Region;
import pl.bramevex.myconf.exhibition.data.ExhibitionDataReader;
import pl.bramevex.myconf.model.CongressPrefs;
import pl.bramevex.myconf.update.Base64Decoder;

public class StandDescriptionFragment extends CongressFragment2 {

   private final int loaderId = 1;
   private VoteReceiver voteReceiver = null;
   /**
    * Keeps the receiver from being registered twice, or unregistered when it is not registered.
    */
   private Boolean receiverRegistered = false;

   // input data
   int standId;
   /**
    * Stays null unless the arguments carry exhibition_id; null means the vote bar is hidden.
    */
   Integer exhibitionId = null;
   // view
   ImageView logoView;
   RelativeLayout nameContainer;
   RatingBar voteBar;
   RobotoTextView nameView;
   WebViewFormatted descriptionView;
   TextView additionalInfoView;
   TextView personsLabel;
   TextView contactPersonsLabel;
   TextView personsValue;
   TextView contactPersonsValue;
   ImageView mapView;
   TextView mapInfoView;

   // data
   StandInfo mapData;

   ScrollView scrollView;
   ProgressBar progressBar;

   // vote state
   public enum VoteState {
      VOTED_THIS, VOTED_OTHER, NON_VOTED
   };

   /**
    * Set by VoteTask from the server's answer; starts as NON_VOTED.
    */
   VoteState voteState = VoteState.NON_VOTED;
   boolean votingInactive = true;

   /**
    * Unscaled centres of the stand's map shapes. putPointer replaces them whenever the region has
    * circles or rectangles; until then they are null.
    */
   ArrayList<Point> hotspots = null;


   public StandDescriptionFragment() {

   }

   private Runnable loadRunnable = new StandDataLoader(this);

   Handler uiHandler = new StandHandler(this);

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      voteReceiver = new VoteReceiver();
      if (!receiverRegistered) {
         // The action string must match the broadcast_intent extra set in showVoteDialog, or
         // VoteTask is never started. The matching unregister is in onDestroy.
         getActivity().registerReceiver(voteReceiver, new IntentFilter("pl.bramevex.myconf.standvote"));
         receiverRegistered = true;
      }

      Bundle args = getArguments();
      if (args != null) {
         if (args.isEmpty() == false) {

            if (args.containsKey("stand_id")) {
               standId = args.getInt("stand_id");
            }

            if (args.containsKey("exhibition_id")) {
               exhibitionId = args.getInt("exhibition_id");
            }

         }
      }

      if (exhibitionId == null) {
         voteBar.setVisibility(View.GONE);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.new_stand_description_view, container,
            false);

      logoView = (ImageView) view.findViewById(R.id.new_stand_descripiton_logo);
      nameContainer = (RelativeLayout) view.findViewById(R.id.new_stand_description_name_cont);
      voteBar = (RatingBar) view.findViewById(R.id.new_stand_description_vote);
      nameView = (RobotoTextView) view.findViewById(R.id.new_stand_description_name);
      descriptionView = (WebViewFormatted) view
            .findViewById(R.id.new_stand_description_description);
      additionalInfoView = (TextView) view
            .findViewById(R.id.new_stand_description_additional_info);
      personsValue = (TextView) view.findViewById(R.id.new_stand_persons_value);
      personsLabel = (TextView) view.findViewById(R.id.new_stand_persons_label);
      contactPersonsLabel = (TextView) view.findViewById(R.id.new_contact_persons_label);
      contactPersonsValue = (TextView) view.findViewById(R.id.new_contact_persons_value);
      mapView = (ImageView) view.findViewById(R.id.new_stand_description_map);
      mapInfoView = (TextView) view.findViewById(R.id.new_stand_description_map_info);

      scrollView = (ScrollView) view.findViewById(R.id.stand_description_scrollview);
      progressBar = (ProgressBar) view.findViewById(R.id.stand_description_progress_large);

      // Resize
      ViewUtils.applyAnimation(scrollView, 1, 100);
      ViewUtils.applyAnimation(progressBar, 2, 50);

      // load data
      (new Thread(loadRunnable)).start();

      // The loader thread starts on every call of onCreateView, so each recreated view triggers a
      // fresh load.
      return view;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Unregisters through the activity, so the receiver stays registered from onCreate to
      // onDestroy.
      if (receiverRegistered) {
         getActivity().unregisterReceiver(voteReceiver);
         receiverRegistered = false;
      }
   }

   /**
    * True for null, empty or whitespace-only text; for example, a string of two spaces trims to
    * empty and counts as blank.
    */
   static boolean isBlank(String s) {
      if (s == null) {
         return true;
      }
      if (s.trim().equals("")) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Resets the bar to zero and asks for confirmation in QuestionDialog; the bar only shows a vote
    * once VoteTask reports success. The optional b2match_id goes into the intent, and VoteReceiver
    * passes that extra on to VoteTask when the broadcast carries it. Without an activity nothing
    * happens, and any exception is swallowed.
    */
   final void showVoteDialog(String b2match_id) {
      try {

         if (getActivity() == null) {
            return;
         }
         voteBar.setRating(0.0f);
         Intent intent = new Intent(getActivity(), QuestionDialog.class);
         intent.putExtra("message", getString(R.string.stand_description_vote_info));
         intent.putExtra("ok_button", getString(R.string.stand_description_vote));
         intent.putExtra("cancel_button", getString(R.string.stand_description_votecancel));
         if (b2match_id != null) {
            intent.putExtra("b2match_id", b2match_id);
         }
         intent.putExtra("broadcast_intent", "pl.bramevex.myconf.standvote");
         startActivity(intent);
      } catch (Exception e) {
      }
   }

   /**
    * Always puts both keys, so a fragment built here has a non-null exhibitionId and onCreate does
    * not hide the vote bar.
    */
   public static StandDescriptionFragment newInstance(int standId,
         int exhibitionId) {
      StandDescriptionFragment sf = new StandDescriptionFragment();
      Bundle args = new Bundle();
      args.putInt("stand_id", standId);
      args.putInt("exhibition_id", exhibitionId);
      sf.setArguments(args);
      return sf;
   }

   // draw pointer to bitmap
   final void putPointer(ImageView iv, Bitmap picture, Drawable p, Region r, Point base,
         int desiredWidth) {
      // where holds marker positions in scaled, base-shifted coordinates. It stays null for other
      // region kinds or a region without shapes, and then no marker is drawn.
      ArrayList<Point> where = null;
      int inw = picture.getWidth();
      int inh = picture.getHeight();

      // Scales the picture to desiredWidth and keeps its aspect ratio: an 800x600 picture with
      // desiredWidth 400 gives scale 0.5 and a 400x300 result.
      float scale = ((float) desiredWidth) / ((float) inw);
      int nw = (int) (scale * inw);
      int nh = (int) (scale * inh);

      int pw = p.getIntrinsicWidth();
      int ph = p.getIntrinsicHeight();

      if (r.getKind() == Region.RegionKind.CIRCLE) {
         if (r.getCircles() != null) {
            where = new ArrayList<Point>();
            hotspots = new ArrayList<Point>();
            for (Circle c : r.getCircles()) {
               // Each centre is scaled, then shifted by base. With scale 0.5, centre (300, 200)
               // and base (10, 20), the marker's top-left corner is drawn at (140, 80).
               Point where_p = new Point((int) (c.getCenter().x * scale - base.x),
                     (int) (c.getCenter().y * scale - base.y));
               where.add(where_p);
               hotspots.add(new Point(c.getCenter().x, c.getCenter().y));
            }
         }
      } else if (r.getKind() == Region.RegionKind.RECTANGLE) {
         if (r.getRectangles() != null) {
            where = new ArrayList<Point>();
            hotspots = new ArrayList<Point>();
            for (Rectangle s : r.getRectangles()) {
               Point scaledCenter = s.getCenter();
               Point orgCenter = new Point(scaledCenter.x, scaledCenter.y);
               Point where_p = new Point((int) (scaledCenter.x * scale - base.x),
                     (int) ((scaledCenter.y) * scale - base.y));
               where.add(where_p);
               hotspots.add(orgCenter);
            }
         }
      }

      // At most two attempts are made. An OutOfMemoryError uses one try and loops again, logging
      // the remaining count on the retry; any other exception ends the loop after printing.
      int triesLeft = 2;
      while (triesLeft > 0) {
         if (triesLeft < 2) {
            Logger.log("StandDescriptionFragment.putPointer",
                  String.valueOf(triesLeft));
         }

         try {
            Bitmap b = null;
            if (scale == 1.0f) {
               // At scale 1 the picture is copied as a mutable RGB_565 bitmap, so the Canvas draws
               // on the copy and not on the original.
               b = picture.copy(Bitmap.Config.RGB_565, true);
            } else {
               b = Bitmap.createScaledBitmap(picture, nw, nh, true);
            }
            Canvas c = new Canvas();
            c.setBitmap(b);
            // The pointer drawable must be a BitmapDrawable; any other kind fails this cast and
            // ends in the generic catch.
            Bitmap pi = ((BitmapDrawable) p).getBitmap();

            // draw all places
            if (where != null) {
               for (Point w : where) {
                  c.drawBitmap(pi, w.x, w.y, new Paint());
               }
            }

            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // The view is made 10 pixels taller than the scaled image.
            lp.height = nh + 10;

            iv.setImageBitmap(b);

            // if everything went fine break
            break;

         } catch (java.lang.OutOfMemoryError e) {
            // out of memory: retry while tries are left
            triesLeft = triesLeft - 1;
         } catch (java.lang.Exception e) {
            e.printStackTrace();
            break;
         }
      }
   }

   /**
    * Runs on the main thread when the vote broadcast arrives. A b2match_id extra, if present,
    * becomes VoteTask's third parameter, which adds it to the token.
    */
   protected class VoteReceiver extends BroadcastReceiver {

      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent.getAction().equals("pl.bramevex.myconf.standvote")) {
            if (intent.hasExtra("b2match_id")) {
               new VoteTask()
                     .execute(standId, exhibitionId,
                           intent.getStringExtra("b2match_id"));
            } else {
               new VoteTask().execute(standId, exhibitionId);
            }
         }
      }

   }

   /**
    * Sends one vote on a background thread, and onPostExecute handles one of three outcomes. The
    * result is null when the exhibition's voting is not active and true when the server answers
    * exactly ok. It is false for any other answer, no answer, no token or any exception.
    */
   private class VoteTask extends AsyncTask<Object, Void, Boolean> {

      private int eventId;

      private int standId;

      private int exhibitionId;

      private String b2matchId = null;

      @Override
      protected Boolean doInBackground(Object... params) {
         try {
            // Parameters arrive as boxed Integers and are unboxed here into task fields that
            // shadow the fragment's own standId and exhibitionId.
            standId = (int) params[0];
            exhibitionId = (int) params[1];
            String vote = null;
            if (params.length > 2) {
               b2matchId = params[2].toString();
               vote = buildVoteToken(eventId, exhibitionId,
                     standId, b2matchId);
            } else {
               vote = buildVoteToken(eventId, exhibitionId,
                     standId, null);
            }

            if (vote != null)
            {
               String query = "?vote=" + vote;

               // Voting activity is checked only after the token is built; an inactive exhibition
               // returns null, which hides the bar.
               if (!ExhibitionDataReader.isVotingActive(exhibitionId, congress, getActivity()))
               {
                  return null;
               }

               // The token is sent as a query parameter to the standvote vote path, using the
               // master_servers list.
               String htmlResult = HttpConnector.fetchStringFromAny(
                     "/standvote/resources/vote" + query,
                     getActivity().getResources().getStringArray(
                           R.array.master_servers), null);
               if (htmlResult != null)
                  if (htmlResult.equals("ok")) {
                     return true;
                  }

            }
         } catch (Exception e) {
         }

         return false;
      }

      // appends a weighted digit checksum to the zero-padded number
      private String checksum(long value) {
         // Weights the ten decimal digits of value, with factors[9] on the units digit up to
         // factors[0] on the 10^9 digit, and sums them. It returns the value padded to ten digits
         // followed by the sum padded to four. For value 12: 2*8 + 1*1 = 17, giving
         // 00000000120017.
         int[] factors = { 93, 7, 12, 9, 4, 2, 5, 3, 1, 8 };
         long result = 0;
         long division = 1;
         int counter = 9;
         try {
            // The loop ends once division reaches 10^10, so exactly ten digits are read while
            // counter runs from 9 down to 0.
            while (division < 10000000000L) {
               long digit = ((value / division) % 10);
               result += digit * factors[counter];
               division = division * 10;
               counter = counter - 1;
            }
            return String.format("%1$010d%2$04d", value, result);
         } catch (Exception e) {
            return null;
         }
      }

      /**
       * Builds the vote token from a random number below 10^10 and its checksum. It adds a comma,
       * then eventId;exhibitionId;standId, plus ;b2matchId when given. The result is encoded as
       * UTF-8 and passed to Base64Decoder.encode with 10. Returns null if the checksum or the
       * encoding fails.
       */
      private String buildVoteToken(int eventId,
            int exhibitionId, int standId, String b2matchId) {
         String token = null;
         try {
            SecureRandom rand = new SecureRandom();
            // A fresh SecureRandom value for each vote makes each token different, even for the
            // same stand.
            long number = Math.abs(rand.nextLong()) % 10000000000L;
            String tokenString = checksum(number);
            byte[] toEncode = null;
            if (tokenString != null) {
               if (b2matchId != null) {
                  tokenString += "," + eventId
                        + ";" + exhibitionId + ";" + standId + ";"
                        + b2matchId;
               } else {
                  tokenString += "," + eventId
                        + ";" + exhibitionId + ";" + standId;
               }

               toEncode = tokenString.getBytes("UTF-8");
               token = Base64Decoder.encode(
                     toEncode, 10);
               return token;
            }
         } catch (Exception e) {
         }
         return null;
      }

      @Override
      protected void onPostExecute(Boolean result) {
         // When voting is inactive, the bar is hidden and the user is told voting is unavailable.
         if (result == null) {
            voteBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(),
                  getString(R.string.exhibition_voting_not_available),
                  Toast.LENGTH_SHORT).show();
         } else if (result == true) {
            // On success the bar is locked at one star, and the vote is saved locally under the
            // congress sequence, exhibition and stand.
            voteState = VoteState.VOTED_THIS;
            voteBar.setRating(1.0f);
            voteBar.setIsIndicator(true);
            voteBar.setEnabled(false);
            CongressPrefs.saveStandVote(
                  getActivity(),
                  eventId, exhibitionId, standId);
            Toast.makeText(getActivity(),
                  getString(R.string.exhibition_thank_you_for_your_vote),
                  Toast.LENGTH_SHORT).show();
         } else {
            // On failure the bar is reset and re-enabled so the user can vote again.
            voteState = VoteState.NON_VOTED;
            voteBar.setRating(0.0f);
            voteBar.setIsIndicator(false);
            voteBar.setEnabled(true);
            Toast.makeText(getActivity(),
                  getString(R.string.exhibition_invalid_vote), Toast.LENGTH_SHORT)
                  .show();
         }
      }

      /**
       * eventId is taken from the congress sequence when the task is created, before any
       * background work. It is placed in the token and also used to save the vote.
       */
      public VoteTask() {
         eventId = congress.getSequence();
      }

   }
}
