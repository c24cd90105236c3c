// The home feed: posts, stories, the spotlight row; a player's posts; uploaded pictures (/uploads/<id>).
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  state.posts = state.posts || [];
  const uploads = new Map(); // id -> { type, bytes }
  api.upload = (bytes, type) => {
    const id = api.newId('u');
    uploads.set(id, { type, bytes });
    return `/uploads/${id}`;
  };
  route('GET', '/uploads/:id', (req, res, p) => {
    const file = uploads.get(p.id);
    if (!file) return refuse(res, 404, 'Not found.');
    res.writeHead(200, { 'Content-Type': file.type });
    res.end(file.bytes);
  });

  function postJson(req, post, me) {
    const author = api.player(post.author_id) || { name: '' };
    return {
      id: post.id, author_player_id: post.author_id, author_name: author.name, author_username: author.username || null,
      text: post.text,
      images: (post.images || (post.image ? [post.image] : [])).map((i) => api.absolute(req, i)),
      liked: Boolean(me && post.likes.includes(me.player_id)), like_count: post.likes.length,
      saved: Boolean(me && post.saves.includes(me.player_id)),
    };
  }
  function target(req, res, id) {
    const me = api.requireUser(req, res);
    if (!me) return [];
    const post = state.posts.find((p) => String(p.id) === id);
    if (!post) refuse(res, 404, 'This post is no longer there.');
    return post ? [me, post] : [];
  }

  route('GET', '/api/feed', (req, res) => {
    const me = api.user(req);
    send(res, 200, { posts: state.posts.slice().sort((a, b) => b.id - a.id).map((p) => postJson(req, p, me)) });
  });

  route('POST', '/api/posts', (req, res, _, body) => {
    const me = api.requireUser(req, res);
    if (!me) return;
    const text = String(body.text || '').trim();
    const images = (body.images || []).map((b) => api.upload(Buffer.from(String(b), 'base64'), 'image/jpeg'));
    if (!text && !images.length) return refuse(res, 400, 'Write something to post.');
    const post = { id: Number(api.newId('')), author_id: me.player_id, text, image: null, images, likes: [], saves: [], comments: [] };
    state.posts.push(post);
    api.announce('home');
    send(res, 201, postJson(req, post, me));
  });

  route('DELETE', '/api/posts/:id', (req, res, p) => {
    const [me, post] = target(req, res, p.id);
    if (!post) return;
    if (post.author_id !== me.player_id) return refuse(res, 403, 'You can only delete your own posts.');
    state.posts.splice(state.posts.indexOf(post), 1);
    api.announce('home');
    send(res, 200, { deleted: true });
  });

  route('GET', '/api/players/:id/posts', (req, res, p) => {
    const me = api.user(req);
    const posts = state.posts.filter((x) => x.author_id === p.id).sort((a, b) => b.id - a.id);
    send(res, 200, { posts: posts.map((x) => postJson(req, x, me)) });
  });

  for (const method of ['POST', 'DELETE']) {
    route(method, '/api/posts/:id/like', (req, res, p) => {
      const [me, post] = target(req, res, p.id);
      if (!post) return;
      post.likes = post.likes.filter((id) => id !== me.player_id).concat(method === 'POST' ? [me.player_id] : []);
      send(res, 200, { liked: method === 'POST', like_count: post.likes.length });
    });
    route(method, '/api/posts/:id/save', (req, res, p) => {
      const [me, post] = target(req, res, p.id);
      if (!post) return;
      post.saves = post.saves.filter((id) => id !== me.player_id).concat(method === 'POST' ? [me.player_id] : []);
      send(res, 200, { saved: method === 'POST' });
    });
  }

  route('GET', '/api/posts/:id/comments', (req, res, p) => {
    const post = state.posts.find((x) => String(x.id) === p.id);
    if (!post) return refuse(res, 404, 'This post is no longer there.');
    send(res, 200, { comments: post.comments.map((c) => ({ author_player_id: c.author_id, author_name: (api.player(c.author_id) || { name: '' }).name, text: c.text })) });
  });

  route('POST', '/api/posts/:id/comments', (req, res, p, body) => {
    const [me, post] = target(req, res, p.id);
    if (!post) return;
    const text = String(body.text || '').trim();
    if (!text) return refuse(res, 400, 'Write a comment first.');
    post.comments.push({ author_id: me.player_id, text });
    send(res, 201, { author_player_id: me.player_id, author_name: me.name, text });
  });

  route('GET', '/api/stories', (req, res) => {
    send(res, 200, { stories: state.stories.map((s) => ({ id: s.id, player_id: s.player_id || null, player_name: (api.player(s.player_id) || { name: '' }).name, image: api.absolute(req, s.image) })) });
  });

  route('GET', '/api/spotlight', (req, res) => {
    send(res, 200, { spotlight: state.spotlight.map((s) => ({ ...s, image: api.absolute(req, s.image) })) });
  });
};
